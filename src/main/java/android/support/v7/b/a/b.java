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
    private static final ThreadLocal<TypedValue> a_4 = new ThreadLocal();
    //缓存
    private static final WeakHashMap<Context,SparseArray<a>> b = new WeakHashMap(0);
    private static final Object c = new Object();

    public static ColorStateList a(Context context,int resId){
        ColorStateList stateList;

        if(Build.VERSION.SDK_INT >= 23){
            stateList = context.getColorStateList(resId);
        }else {
            //先从缓存中读取，根据颜色id
            stateList = d(context,resId);
            if(stateList == null){
                //不在缓存中，则尝试从xml颜色文件加载
                stateList = c(context,resId);
                if(stateList != null) {
                    //在缓存中添加
                    a(context,resId,stateList);
                }else {
                    //交给框架加载
                    stateList = ContextCompat.getColorStateList(context,resId);
                }
            }
        }
        return stateList;
    }

    private static TypedValue a(){
        TypedValue tv = a_4.get();
        if(tv == null){
            tv = new TypedValue();
            a_4.set(tv);
        }
        return tv;
    }

    private static void a(Context context,int resId,ColorStateList colorStateList){
        synchronized (c){
            SparseArray<a> cachedColorStateList = b.get(context);
            if(cachedColorStateList == null){
                cachedColorStateList = new SparseArray<>();
                b.put(context,cachedColorStateList);
            }
            cachedColorStateList.append(resId,new a(colorStateList,context.getResources().getConfiguration()));
        }
    }

    public static Drawable b(Context context,int resId){
        return AppCompatDrawableManager.get().getDrawable(context,resId);
    }

    private static ColorStateList c(Context context,int resId){
        if(e(context,resId)) return null;
        final Resources resources = context.getResources();
        final XmlResourceParser parser = resources.getXml(resId);

        try{
            return android.support.v7.b.a.a.a(resources,parser,context.getTheme());
        }catch (Exception e){
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }finally {
            parser.close();
        }

    }

    private static ColorStateList d(Context context,int resId){
        synchronized (c){
            SparseArray<a> cachedColorStateList = b.get(context);
            if(cachedColorStateList != null && cachedColorStateList.size() > 0){
                a stateList = cachedColorStateList.get(resId);
                if(stateList != null){
                    if(stateList.b.equals(context.getResources().getConfiguration())){
                        return stateList.a;
                    }

                    cachedColorStateList.remove(resId);
                }
            }
        }
        return null;
    }

    private static boolean e(Context context,int resId){
        final Resources resources = context.getResources();
        final TypedValue tv = a();
        resources.getValue(resId,tv,true);
        return tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static class a{
        final ColorStateList a;
        final Configuration b;

        a(ColorStateList colorStateList,Configuration configuration){
            this.a = colorStateList;
            this.b = configuration;
        }
    }

}
