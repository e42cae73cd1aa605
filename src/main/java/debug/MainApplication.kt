/*
 * Application subclass that adds no startup or content setup of its own.
 */
package debug

import com.ts.bj.libcommon.base.BaseApplication

class MainApplication : BaseApplication() {

  override fun onCreate() {
    super.onCreate()

  }

  override fun initContent() {
  }
}
