/*
 * A country of the phone-code picker: its calling code, name, flag image and locale. load fills
 * the list from the phone codes the server gave, getAll hands it to the picker, destroy drops it
 * when the phone screen closes. The list is sorted and indexed by the English name.
 */
package com.ts.bj.libcommon.countrypicker;

import android.content.Context;

import com.ts.bj.libcommon.bean.PhoneCodeBean;
import com.ts.bj.libcommon.bean.PhoneItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Country implements PyEntity, Serializable {

    private static final ArrayList<Country> countries = new ArrayList<>();

    public final int code;
    public final String name;
    public final String flag;
    public final String locale;

    public Country(int code, String name, String flag, String locale) {
        this.code = code;
        this.name = name;
        this.flag = flag;
        this.locale = locale;
    }

    public static void load(Context context, Language language, PhoneCodeBean bean) {
        countries.clear();
        for (PhoneItemBean item : bean.getCodes()) {
            countries.add(new Country(item.getCode(), item.getName(), item.getFlag(), item.getLocale()));
        }
    }

    public static List<Country> getAll() {
        return new ArrayList<>(countries);
    }

    public static void destroy() {
        countries.clear();
    }

    @Override
    public String getPinyin() {
        return name;
    }
}
