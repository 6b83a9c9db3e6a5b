/*
 * Resolves resources by name and type at runtime and loads colors, drawables and strings from
 * them. When a name does not resolve, it returns 0, null or the caller's default. Most methods go
 * through getResourceId, which queries the application context's Resources within the
 * application's own package. Styleable lookups instead read static fields of the package's
 * generated R$styleable class by reflection.
 */
package com.plugin.base.utils

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import kotlin.jvm.JvmStatic

object ResourceHelper {

    /***************************** 资源Id获取  */

    @JvmStatic
    fun isColorExists(context: Context, name: String): Boolean {
        // getIdentifier returns 0 for an unknown name, so any nonzero id means the resource
        // exists.
        return getResourceId(context, "color", name) != 0
    }

    @JvmStatic
    fun isDrawableExists(context: Context, name: String): Boolean {
        return getResourceId(context, "drawable", name) != 0
    }

    @JvmStatic
    fun isRawExists(context: Context, name: String): Boolean {
        return getResourceId(context, "raw", name) != 0
    }

    @JvmStatic
    fun loadAnimId(context: Context, name: String) = getResourceId(context, "anim", name)

    @JvmStatic
    fun loadArrayId(context: Context, name: String) = getResourceId(context, "array", name)

    @JvmStatic
    private fun loadColorId(context: Context, name: String) = getResourceId(context, "color", name)

    @JvmStatic
    fun loadDimenId(context: Context, name: String) = getResourceId(context, "dimen", name)

    @JvmStatic
    fun loadDrawableId(context: Context, name: String) =
        getResourceId(context, "drawable", name)

    @JvmStatic
    fun loadRawId(context: Context, name: String) = getResourceId(context, "raw", name)

    @JvmStatic
    fun loadStyleId(context: Context, name: String) = getResourceId(context, "style", name)

    @JvmStatic
    fun loadStyleableFieldId(packageName: String, styleableName: String, styleableFieldName: String): Int {
        // A blank argument returns 0 before any reflection is attempted.
        return if (packageName.isNotBlank() && styleableName.isNotBlank() && styleableFieldName.isNotBlank()) {
            try {
                val c = Class.forName("$packageName.R\$styleable")
                // The field name joins the styleable and the attribute with an underscore, e.g.
                // "MyView" and "textColor" give "MyView_textColor".
                val s = "${styleableName}_$styleableFieldName"
                // A missing field, or one that is not an Int, yields 0. A class that cannot be
                // loaded throws, and the catch below also turns that into 0.
                c.fields.find { it.name == s }?.get(null) as? Int ?: 0
            } catch (e: Exception) {
                0
            }
        } else 0
    }

    @JvmStatic
    fun loadStyleableIntArray(packageName: String, name: String): IntArray? {
        return if (packageName.isNotBlank() && name.isNotBlank()) {
            try {
                val c = Class.forName("$packageName.R\$styleable")
                // The name is matched exactly against the field name, and a matching field that is
                // not an IntArray yields null.
                c.fields.find { it.name == name }?.get(null) as? IntArray
            } catch (e: Exception) {
                null
            }
        } else null
    }

    fun getResourceId(context: Context, type: String, name: String): Int {
        return if (type.isNotBlank() && name.isNotBlank()) {
            // Whatever context is passed, the lookup uses the application context's Resources and
            // package name.
            context.applicationContext.run {
                resources?.getIdentifier(name, type, packageName)
            } ?: 0
        } else 0
    }

    /********************* 资源加载  */

    fun loadColor(
        context: Context,
        name: String,
        defaultValue: Int = 0
    ): Int {
        val resId = loadColorId(context, name)
        // defaultValue is returned only when the name does not resolve; once an id is found, the
        // color is read from the resources.
        return if (resId != 0) {
            try {
                ContextCompat.getColor(context, resId)
            } catch (e: NoSuchMethodError) {
                context.resources.getColor(resId)
            }
        } else {
            defaultValue
        }
    }

    fun loadDrawable(
        context: Context,
        name: String,
        defaultValue: Drawable? = null
    ): Drawable? {
        val resId = loadDrawableId(context, name)
        return if (resId != 0) {
            try {
                ContextCompat.getDrawable(context, resId)
            } catch (e: NoSuchMethodError) {
                context.resources.getDrawable(resId)
            }
        } else {
            defaultValue
        }
    }

    fun loadLayoutId(
        context: Context,
        name: String
    ): Int {
        return getResourceId(context, "layout", name)
    }

    fun loadString(
        context: Context,
        name: String,
        defaultValue: String = ""
    ): String {
        val resId = getResourceId(context, "string", name)
        return if (resId != 0) {
            try {
                ContextCompat.getString(context, resId)
            } catch (e: NoSuchMethodError) {
                context.resources.getString(resId)
            }
        } else {
            defaultValue
        }
    }

    fun loadViewId(
        context: Context,
        name: String
    ): Int {
        // The "id" type resolves view ids declared in layouts or id resources.
        return getResourceId(context, "id", name)
    }

}
