/*
 * Looks up Android resource ids by name at run time, always within the calling context's own
 * package, so code can reach resources without compile-time R references. Most methods are
 * one-line wrappers over Resources.getIdentifier that differ only in the resource type string.
 * getIdentifier returns 0 when nothing matches, so callers must check for 0. getResId splits a
 * dotted full name into type and name itself, getString chains a lookup with a read, and
 * getResourceDeclareStyleableIntArray reads a styleable int array through reflection on the
 * package's R$styleable class.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResUtil {
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getAnimatorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "animator", context.getPackageName());
    }

    public static int getAttrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public static int getBoolId(Context context, String name) {
        return context.getResources().getIdentifier(name, "bool", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDimenId(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getIntegerId(Context context, String name) {
        return context.getResources().getIdentifier(name, "integer", context.getPackageName());
    }

    public static int getInterpolatorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "interpolator", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getMipmapId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getPluralsId(Context context, String name) {
        return context.getResources().getIdentifier(name, "plurals", context.getPackageName());
    }

    /*
	 * 根据资源完整名称返回id
	 */
    public static int getResId(Context context, String fullResName) {
        if (context == null) {
            Log.e("mqaw", "context is null!!!!");
        }
        // Expects at least three dot-separated parts, such as R.string.app_name, which gives the
        // type string and the name app_name. With fewer parts the index reads below throw
        // ArrayIndexOutOfBoundsException.
        String[] resStrArr = fullResName.split("\\.");
        String resTypeName = resStrArr[1];
        String resName = resStrArr[2];
        if (resStrArr.length > 3) //处理 R.style.*.* 形式的多段命名，取类型之后的全部内容
        {
            // The offset skips the first two parts and their two dots. For R.style.Foo.Bar,
            // "Rstyle." has length 7, plus 1 gives 8, and substring(8) yields Foo.Bar, which the
            // split alone would have cut to Foo.
            resName = fullResName.substring(((resStrArr[0] + resStrArr[1]) + ".").length() + 1);
        }
        return context.getResources().getIdentifier(resName, resTypeName, context.getPackageName());
    }

    /**
     * Loads the R$styleable class of the context's package by name and scans its public fields for
     * an exact name match; the field is static, so get takes null. Returns null when no field
     * matches or when any throwable occurs, such as a missing class or a field that is not an int
     * array.
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            int count = fields.length;
            for (int j = 0; j < count; j++) {
                Field field = fields[j];
                if (field.getName().equals(name)) {
                    int[] values = (int[]) field.get(null);
                    return values;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static String getString(Context context, String s) {
        // An unknown name yields id 0, and Resources.getString then throws
        // Resources.NotFoundException rather than returning a default.
        return context.getResources().getString(getStringId(context, s));
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getStyleableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }

    public static int getXmlId(Context context, String name) {
        return context.getResources().getIdentifier(name, "xml", context.getPackageName());
    }
}
