/*
 * Working replacement for the IM SDK's init options (io.rong.imlib.model.InitOption), written from
 * the app's calls: the data-centre area the app asks for. The in-process IM has one area, so it is
 * kept only to be read back.
 */
package io.rong.imlib.model;

public class InitOption {
    public enum AreaCode {
        SG_B
    }

    private final AreaCode areaCode;

    private InitOption(AreaCode areaCode) {
        this.areaCode = areaCode;
    }

    public AreaCode getAreaCode() {
        return areaCode;
    }

    public static class Builder {
        private AreaCode areaCode;

        public Builder setAreaCode(AreaCode areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        public InitOption build() {
            return new InitOption(areaCode);
        }
    }
}
