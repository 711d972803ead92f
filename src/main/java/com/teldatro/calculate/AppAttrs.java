package com.teldatro.calculate;

/**
 * 自定义控件的属性数组
 */
public class AppAttrs {

    public static class Styleables {
        /** 0 返回键, 1 右侧文字, 2 标题 */
        public static final int[] BaseActionBar = R.styleable.BaseActionBar;
    }
}
