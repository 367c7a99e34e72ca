/*
 * Turns the app's stored language code into a Locale and applies it to a Context's resources. Two
 * more helpers read the process default locale and the device's system locale. From Android N on,
 * setLocal returns a new configuration context, and callers must use it in place of the one they
 * passed in. On older versions the given resources are updated in place and the same context is
 * returned.
 */
package com.dalmefen.cloudpc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.dalmefen.cloudpc.appdata.LoginManager;

import java.util.Locale;

public  class LocalManageUtil {
    /**
     * 获取选择的语言
     */
    private static Locale getSetLanguageLocale(Context mContext) {
        // Only "en", "es" and "zh" are recognised. Any other stored code falls through to English.
        switch (LoginManager.INSTANCE.getAppLanguage()) {
            case "en":
                return Locale.ENGLISH;//英文
            case "es":
                return new Locale("es", "ES");//西班牙
            case "zh":
               return Locale.CHINESE;//中文
        }
        return Locale.ENGLISH;
    }

    /**
     * 设置语言
     */
    public static Context setLocal(Context mContext) {
        return setApplicationLanguage(mContext);
    }

    /**
     * 设置语言
     */
    public static Context setApplicationLanguage(Context mContext) {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = getSetLanguageLocale(mContext);

        LogUtil.d("SNN","修改的 语言 : "+locale.getLanguage());
        // The locale list and the process default are both set here, so getAppLocale later reports
        // this locale. The change only shows through the returned derived context.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            Locale.setDefault(locale);
            Context  configurationContext = mContext.createConfigurationContext(config);

            return configurationContext;
        }else {
            // Before N, the locale field is set directly and the Resources are updated in place.
            // That is why the original context is returned unchanged.
            config.locale  =locale;
            resources.updateConfiguration(config, dm);
            return mContext;
        }
    }
    /**
     * 获取app的语言
     */
    public static Locale getAppLocale() {
        Locale systemLocale;
        //7.0有多语言设置获取顶部的语言
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Takes the first, highest-priority entry of the default list. On N and later,
            // setApplicationLanguage replaces that list with the app's chosen locale.
            systemLocale = LocaleList.getDefault().get(0);
        }else{
            systemLocale = Locale.getDefault();
        }
        LogUtil.i("CoreConst.ANSEN", systemLocale.getLanguage());
        LogUtil.d("SNN"," 版本 获取 getLanguage : "+systemLocale.getLanguage());
        return systemLocale;
    }
    /**
     * 获取系统本地默认语言
     */
    public static Locale getSystemLocale() {
        // Reads from the system Resources rather than the app's. It therefore shows the device
        // setting, not the locale applied by setApplicationLanguage.
        Locale systemLocale = Resources.getSystem().getConfiguration().locale;//获取系统的语言设置
        LogUtil.d("SNN","系统获取  ：getLanguage : "+Locale.getDefault().getLanguage());

        return systemLocale;
    }


}
