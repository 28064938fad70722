/*
 * Base for list-row holders. The constructor builds the row through the subclass's initView and
 * tags the root view with the holder. setData records the item and its position, then calls
 * refreshView, so subclasses fill their views from getData and getPosition.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.view.View;

/**
 * @Description ListView的hold基类
 */
abstract public class BaseHolder<T> {

    private View view;
    private T data;
    private int position;

    public BaseHolder(Context context) {
        // initView runs inside this super constructor, before subclass field initializers run, so
        // a subclass field set in initView must not also have an initializer, or that initializer
        // would overwrite it.
        this.view = initView(context);
        this.view.setTag(this); //通过setTag的方式 为每个item设置tag 为了减少每次都去findviewbyid 负责每次都初始化
    }

    /**
     * 返回Holder的根View
     *
     * @return
     */
    public View getView() {
        return view;
    }

    /**
     * 返回Holder持有的数据
     *
     * @return
     */
    public T getData() {
        return data;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(T data, int posistion) {
        // Both values are stored before refreshView so the subclass reads the new item and
        // position, not the previous ones.
        this.data = data;
        this.position = posistion;
        refreshView();
    }

    public int getPosition() {
        return position;
    }

    /* 具体的初始化view 在子类中实现*/
    protected abstract View initView(Context context);

    /* 具体的刷新view 在子类中实现*/
    protected abstract void refreshView();
}
