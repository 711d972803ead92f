/*
 * Resolves color state lists and drawables by resource id. On API 23 and above, color lookup goes
 * straight to the platform. Below that, it first checks a per-Context cache under a single lock.
 * On a miss it inflates the XML color resource and caches the result with the configuration
 * current at that moment; if inflation yields nothing, ContextCompat handles the id. A cached
 * entry is dropped once the Context's configuration no longer equals the stored one, so a rotation
 * or locale change forces a fresh inflate.
 */
package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {
    /**
     * Each thread gets its own TypedValue, so isColorInt can reuse a scratch object without
     * threads overwriting each other's results.
     */
    private static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();
    //缓存
    private static final WeakHashMap<Context,SparseArray<CacheEntry>> COLOR_STATE_CACHES = new WeakHashMap<>(0);
    private static final Object CACHE_LOCK = new Object();

    public static ColorStateList a(Context context,int resId){
        ColorStateList stateList;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            stateList = context.getColorStateList(resId);
        }else {
            //先从缓存中读取，根据颜色id
            stateList = getCachedColorStateList(context,resId);
            if(stateList == null){
                //不在缓存中，则尝试从xml颜色文件加载
                stateList = inflateColorStateList(context,resId);
                // Null here means the id resolved to a plain color value or the XML failed to
                // parse; only inflated lists are cached, so framework results are fetched anew on
                // every call.
                if(stateList != null) {
                    //在缓存中添加
                    addToCache(context,resId,stateList);
                }else {
                    //交给框架加载
                    stateList = ContextCompat.getColorStateList(context,resId);
                }
            }
        }
        return stateList;
    }

    private static TypedValue getTypedValue(){
        TypedValue tv = TYPED_VALUE.get();
        if(tv == null){
            tv = new TypedValue();
            TYPED_VALUE.set(tv);
        }
        return tv;
    }

    private static void addToCache(Context context,int resId,ColorStateList colorStateList){
        synchronized (CACHE_LOCK){
            SparseArray<CacheEntry> cachedColorStateList = COLOR_STATE_CACHES.get(context);
            if(cachedColorStateList == null){
                cachedColorStateList = new SparseArray<>();
                COLOR_STATE_CACHES.put(context,cachedColorStateList);
            }
            // The configuration captured here is what getCachedColorStateList later compares
            // against to decide whether the entry is still valid.
            cachedColorStateList.append(resId,new CacheEntry(colorStateList,context.getResources().getConfiguration()));
        }
    }

    public static Drawable b(Context context,int resId){
        return AppCompatDrawableManager.get().getDrawable(context,resId);
    }

    private static ColorStateList inflateColorStateList(Context context,int resId){
        // A color declared as a plain value has no XML to parse, so null is returned and a() lets
        // ContextCompat wrap it.
        if(isColorInt(context,resId)) return null;
        final Resources resources = context.getResources();
        final XmlResourceParser parser = resources.getXml(resId);

        try{
            return ColorStateList.createFromXml(resources,parser,context.getTheme());
        }catch (Exception e){
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }finally {
            // Runs on both the success and failure paths, so the parser is closed either way.
            parser.close();
        }

    }

    private static ColorStateList getCachedColorStateList(Context context,int resId){
        synchronized (CACHE_LOCK){
            SparseArray<CacheEntry> cachedColorStateList = COLOR_STATE_CACHES.get(context);
            if(cachedColorStateList != null && cachedColorStateList.size() > 0){
                CacheEntry stateList = cachedColorStateList.get(resId);
                if(stateList != null){
                    // Example: a list cached in portrait is looked up after rotation; the
                    // configurations differ, so the entry is removed and null returned, and a()
                    // re-inflates and caches the new one.
                    if(stateList.configuration.equals(context.getResources().getConfiguration())){
                        return stateList.value;
                    }

                    cachedColorStateList.remove(resId);
                }
            }
        }
        return null;
    }

    private static boolean isColorInt(Context context,int resId){
        final Resources resources = context.getResources();
        final TypedValue tv = getTypedValue();
        // Passing true resolves references, so an id aliasing another color ends with the final
        // value's type.
        resources.getValue(resId,tv,true);
        return tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * Pairs an inflated list with the configuration it was inflated under.
     */
    private static class CacheEntry{
        final ColorStateList value;
        final Configuration configuration;

        CacheEntry(ColorStateList colorStateList,Configuration configuration){
            this.value = colorStateList;
            this.configuration = configuration;
        }
    }

}
