/*
 * Shows the user's friends, read as a string from shared preferences and parsed by PutList, and
 * filters them as the user types in the search box. indexItems keeps the full list and
 * indexMatchItems the rows currently shown; each text change rebuilds indexMatchItems and a new
 * IndexAdapter from it, so row positions in onItemClick line up with indexMatchItems. Tapping a
 * friend opens PersonalInformationActivity, and back finishes with a slide animation. Resuming and
 * leaving the screen toggle the stored background flag and reconnect or disconnect the static
 * Bgchat socket.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;

import java.util.List;
import java.util.Vector;

public class IndexFriendActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	
	 
	
	private Button back_btn;
	private Button right_btn;
	public TextView title,mTextView;
	public EditText mEditText;
	
	public TextView emptyView;
	public static Handler handler;
	/**
	 * Full friend list, filled once by loadIndexList and afterwards only read by the filter.
	 */
	private Vector<MyConcern> indexItems = new Vector<MyConcern>();
	/**
	 * Rows currently in the adapter, in the same order, because onItemClick indexes this list by
	 * row position.
	 */
	private Vector<MyConcern> indexMatchItems = new Vector<MyConcern>();
	private ListView mListView;
	private IndexAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_friend_index);		
		BaseApplication.getInstance().addActivity(this);
		
		init();
	}
	private void init()
	{
		
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		right_btn = (Button) findViewById(R.id.currency_title_more);
		right_btn.setBackgroundResource(R.drawable.selector_search_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		
    	title = (TextView) findViewById(R.id.currency_title_name);
    	title.setText(R.string.search);
    	
    	emptyView=(TextView)findViewById(R.id.index_empty);
    	
		mListView = (ListView) findViewById(R.id.index_list);
		mAdapter = new IndexAdapter(IndexFriendActivity.this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		mEditText = (EditText) findViewById(R.id.index_edit);
		mEditText.setOnClickListener(this);
		mEditText.addTextChangedListener(myTextWatcher);
		loadIndexList();
	}
	
	private void loadIndexList(){
		// When the stored list is null or empty nothing is added, and the list keeps the empty
		// adapter set in init.
		List<MyConcern> lis=PutList.StringAlFriendList(Configs.sharedConfigs().sharePreferenceUtil.getAllFriendList());
		if (lis!=null&&lis.size()>0) {
			for (int i = 0; i < lis.size(); i++) {
				indexItems.add(lis.get(i));
			}
			if(indexItems!=null&&indexItems.size()>0){
					indexMatchItems.addAll(indexItems);
					// The new adapter gets every friend, and indexMatchItems starts with the same
					// items so positions match.
					mAdapter = new IndexAdapter(IndexFriendActivity.this);
					for(MyConcern mcn:indexItems){
						mAdapter.addItem(mcn);
					}
					mListView.setAdapter(mAdapter);
				}else{
					setEmptyView();
				}
			}
	}
	
	public void setEmptyView()
	{
		emptyView.setVisibility(View.VISIBLE);
		// The ListView shows emptyView whenever its adapter has no items.
		mListView.setEmptyView(emptyView);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.currency_title_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	
				break;
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		MyConcern mc= indexMatchItems.get(position);
		Intent intent=new Intent(IndexFriendActivity.this,PersonalInformationActivity.class);
		// A friend whose uid is "1" opens nothing; any other uid starts
		// PersonalInformationActivity with its id, name and the MYFRIEND tag.
		if(mc.uid.equals("1")){
		
		}else{
			intent.putExtra("USERID", mc.uid);
	 		intent.putExtra("USERNAME", mc.name);
	 		intent.putExtra("TAG", "MYFRIEND");
	 		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	 		startActivity(intent);
	 		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	} 
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:    
				finish(); 
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	    
			return true;			
		}
		// Keys other than back go to the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	
	private TextWatcher myTextWatcher=new TextWatcher() {
		@Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
        public void afterTextChanged(Editable s) {
			String changingStr=mEditText.getText().toString();
			// A leading "@" is dropped; for example, "@Tom" searches for
			// "Tom".
			if(changingStr.startsWith("@")){
				changingStr=changingStr.substring(1);
			}
			int size=indexItems.size();
			indexMatchItems.clear();
			for(int i=0;i<size;i++)
           {
				String currentStr=indexItems.get(i).name;
				if (currentStr.indexOf(changingStr) != -1)
				{
					indexMatchItems.add(indexItems.get(i));
				}
			}
			// A new adapter is built on each change instead of updating the old one; with no
			// matches it stays empty, and the empty view shows.
			mAdapter = new IndexAdapter(IndexFriendActivity.this);
			if(indexMatchItems.size()<=0){
				setEmptyView();
			}else{
				for(MyConcern mmc:indexMatchItems){
					mAdapter.addItem(mmc);
				}
			}
				
			mAdapter.notifyDataSetChanged();
			mListView.setAdapter(mAdapter);
	    }
	  };
	

	  @Override  
	  protected void onResume() {  
		  // Marks the app as foreground and reconnects the shared Bgchat socket each time this
		  // screen comes back.
		  Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		  Bgchat.ws.reconnect();
		  
	      super.onResume();  
	  
	}  
	  
	  @Override  
	  protected void onUserLeaveHint() {  
		  // Runs when the user leaves by choice, for example with the Home key; the app is marked
		  // as background and the socket stays closed until onResume.
		  Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		  Bgchat.ws.disconnect();
		  super.onUserLeaveHint();  
	  
	}      
}
