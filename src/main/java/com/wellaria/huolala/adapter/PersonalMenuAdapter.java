package com.wellaria.huolala.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.holder.PersonalMenuListHolder;
import com.wellaria.huolala.object.PersonalMenuListItem;

import java.util.List;

public class PersonalMenuAdapter extends CommentAdapter<PersonalMenuListItem> implements AdapterView.OnItemClickListener{
	
	private ListView listView;
	private Context context;

	public PersonalMenuAdapter(List<PersonalMenuListItem> datas,ListView listView,Context context) {
		super(datas);
		this.listView=listView;
		this.context=context;
		this.listView.setOnItemClickListener(this);
	}

	@Override
	public BaseHolder<PersonalMenuListItem> getHolder() {
		return new PersonalMenuListHolder(context);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The item comes from the view's own adapter, and the list is redrawn after the action so
		// any change it made shows.
		PersonalMenuListItem item=(PersonalMenuListItem)adapterView.getAdapter().getItem(position);
		item.toDoAction(context,this);
		notifyDataSetChanged();
	}


}
