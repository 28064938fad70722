/*
 * Feeds wallet balance entries to CommentAdapter; getHolder returns a raw BaseHolder, creating a
 * new MyWalletHolder from the stored context on every call.
 */
package com.wellaria.huolala.adapter;

import android.content.Context;

import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.holder.MyWalletHolder;
import com.wellaria.huolala.object.MyWallet;

import java.util.List;

public class MyWalletAdapter extends CommentAdapter<MyWallet.BalanceList> {

    private Context context;

    public MyWalletAdapter(List<MyWallet.BalanceList> datas, Context context) {
        super(datas);
        this.context = context;
    }


    @Override
    public BaseHolder getHolder() {
        return new MyWalletHolder(context);
    }
}
