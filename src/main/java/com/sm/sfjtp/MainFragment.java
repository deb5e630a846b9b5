/*
 * Lists the tracks held by the application object in a RecyclerView: either the local tracks read
 * from SQLite, or server search results that are added page by page as the list is scrolled to the
 * bottom. A Handler brings work from background threads back to its own looper. That work is
 * refreshing the adapter and the empty-state text, showing toasts, showing and closing the waiting
 * dialog, and opening TrackPlayActivity. Tapping a row starts a background load. It fetches any
 * missing page data and page files, waiting on volatile flags that the network callbacks set, then
 * stores the track in the application and opens the player. The loading flag keeps a second tap
 * from starting another load while one is running.
 */
package com.sm.sfjtp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sm.adapter.TrackAdapter;
import com.sm.bean.BarInfo;
import com.sm.bean.PageInfo;
import com.sm.bean.SearchCondition;
import com.sm.bean.TrackInfo;
import com.sm.bean.UserInfo;
import com.sm.common.Common;
import com.sm.common.JSONFactory;
import com.sm.common.TrackHelper;
import com.sm.creator.NewPageActivity;
import com.sm.net.API;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.view.SimpleDividerItemDecoration;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainFragment extends Fragment{
	
	final int REQUEST_CODE=0x1001;
	
	/**
	 * Message codes for the handler below; background threads send these instead of touching views
	 * themselves.
	 */
	final int MSG_NOTIFY_TRACKS =0x1002;
	final int MSG_ENTER_TRACKPLAY=0x1003;
	final int MSG_TIPS=0x1004;
	final int MSG_SHOW_WAITTING_DIALOG=0x1005;
	final int MSG_CLOSE_WATTING_DIALOG=0x1006;
	
	TextView tvEmpty;
	RecyclerView mRecyclerView;
	
	/**
	 * When this is null, the next MSG_NOTIFY_TRACKS builds a fresh adapter over getTracks();
	 * reloadTracks, restoreToLocalMode and new searches null it for that reason.
	 */
	TrackAdapter mAdapter;
    /**
     * Copied from the fragment arguments in onAttach.
     */
    String actionString;
    
    /**
     * Replaced by each showWaitingDialog call and dismissed by MSG_CLOSE_WATTING_DIALOG.
     */
    ProgressDialog waitingDialog;
    
    /**
     * The track picked by the latest tap; the load thread fills its pages and hands it to the
     * application.
     */
    TrackInfo newTrackInfo=null;
    // Set by the network callbacks and read by the loading thread's waits.
    volatile boolean pagesReady=false;
    volatile boolean fileDownloadReady=false;
    volatile boolean loadFailed=false;
    // A track's load runs on the shared fields above, so only one runs at a time.
    volatile boolean loading=false;
    
    /**
     * True after any searchTracks call and false after restoreToLocalMode; it selects the
     * empty-state text, bottom-of-list paging and the menu action.
     */
    boolean searchMode;
    /**
     * The last search condition, kept so that paging and reSearch can repeat it with a higher page
     * number.
     */
    SearchCondition searchCondition;

	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that constructs the fragment.
	 */
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case MSG_NOTIFY_TRACKS:
				
				// Shows the empty-state view only when the shared list has no tracks.
				tvEmpty.setVisibility(getTracks().size()>0?View.GONE:View.VISIBLE);
				// A null adapter means the list was replaced or cleared, so a new adapter is
				// bound; otherwise the existing one redraws.
				if(mAdapter==null){
					mAdapter=new TrackAdapter(getContext(), getTracks(),mOnItemClickListener);
					mRecyclerView.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				if(getTracks().size()<=0){
					// In search mode the empty text names the keywords, and tapping it opens the
					// page editor.
					if(isSearchMode()){
						Drawable drawable= Common.getResourcesDrawable(getContext(),R.drawable.ic_not_found5);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvEmpty.setCompoundDrawables(null, drawable, null, null);
						tvEmpty.setCompoundDrawablePadding(20);
						tvEmpty.setText(Html.fromHtml(String.format("%s没有找到'%s',%s%s点我制作%s",
								"<font color='#000000'>",
								getSearchCondition().getKeywords(),"</font>", 
								"<u><font color='#1296db'>", "</font></u>")));
						tvEmpty.setTextSize(14);
						tvEmpty.setOnClickListener(mEmptyOnClickListener);
					}else{
						// In local mode the text has no icon, and tapping it opens the drawer of
						// the hosting MainActivity.
						tvEmpty.setCompoundDrawables(null, null, null, null);
						tvEmpty.setText("空");
						tvEmpty.setTextSize(24);
						tvEmpty.setTextColor(0xffe6e6e6);
						tvEmpty.setOnClickListener(mEmptyOn2ClickListener);
					}
					
				}else{
					tvEmpty.setVisibility(View.GONE);
				}
				
				break;
				
			case MSG_ENTER_TRACKPLAY:
				// The track to play was stored in the application just before this message was
				// sent.
				Intent intent=new Intent(getContext(), TrackPlayActivity.class);
				MainFragment.this.startActivity(intent);

				break;
			case MSG_TIPS:
				Toast.makeText(getContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_WAITTING_DIALOG:
				showWaitingDialog("提示","正在下载曲谱,请稍后...");
				
				break;
			case MSG_CLOSE_WATTING_DIALOG:
				// Only sent after MSG_SHOW_WAITTING_DIALOG, and the handler processes messages in
				// order, so the dialog exists by then.
				waitingDialog.dismiss();
				break;
			case 54321:{
				// Removing pending copies first keeps at most one of these timed messages queued;
				// each run asks for the next page and schedules itself again in 10 seconds.
				handler.removeMessages(54321);
				if(searchCondition!=null){
					searchCondition.setPage(searchCondition.getPage()+1);
					reSearch();
				}
				handler.sendEmptyMessageDelayed(54321,10*1000);
				break;
			}
			}
		
			super.handleMessage(msg);
		}
    };
    
    


    
    View.OnClickListener mOnItemClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.v("abc", "click.....");
			// The flag is checked and set here on the UI thread and cleared by the load thread
			// when it finishes or fails.
			if(loading){
				return;
			}
			loading=true;
			// The row view's tag holds its position in the shared track list.
			int position=(Integer)v.getTag();
			newTrackInfo=(TrackInfo) getApp().getTracks().get(position);
			
			Log.v("abc", "get  newTrackInfo");
			

			makeRealTrackInfoAndEnterPlayActivity(newTrackInfo);
			
		}
	};
	
	/**
	 * The argument is stored under "DEMO_PRESET" and read back in onAttach.
	 */
	public static MainFragment newInstance(String param) {
		MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString("DEMO_PRESET", param);
        fragment.setArguments(args);
        return fragment;
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_sfjtp, container, false);
		tvEmpty=rootView.findViewById(R.id.tv_empty);
		
		mRecyclerView = rootView.findViewById(R.id.id_recyclerview_horizontal);
        // 设置布局管理器
    	 LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

         // A vertical list; the bottom check in isSlideToBottom relies on vertical scroll values.
         linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
         mRecyclerView.setLayoutManager(linearLayoutManager);
         
         mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
         mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Only search mode pages: coming to rest at the bottom asks for the next page,
				// once per gesture. The local list is loaded in one pass.
				if(newState==RecyclerView.SCROLL_STATE_IDLE && isSlideToBottom(recyclerView)){
					if(isSearchMode()){
						getSearchCondition().setPage(getSearchCondition().getPage()+1);
						reSearch();
					}
					
				}
			}
		});
        
		rootView.findViewById(R.id.btn_get_tracklist).setOnClickListener(mTestClickListener);
		
		// Refills the shared list from the database each time the view is built.
		reloadTracks();
		
		return rootView;
	}
	
	/**
	 * At the bottom when visible height plus scroll offset reaches the content height. For
	 * example, range 2000, extent 800 and offset 1200 give 2000 >= 2000, which is true. A null
	 * view returns false.
	 */
	protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null)
            return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() 
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

	View.OnClickListener mTestClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_get_tracklist:
				break;
			}
		}
	};

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState){    	
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The same menu item leaves search mode when searching and opens the page editor
        // otherwise; the result of the superclass call is returned in both cases.
        if (id == R.id.main_action_1) {
        	if(isSearchMode()){
        		restoreToLocalMode(item);
        	}else{
        		showCreatPageActivity();
        	}
        }
        return super.onOptionsItemSelected(item);
    }

    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);    	
    	// Requires creation through newInstance, since getArguments() is null otherwise; the cast
    	// also requires a MainActivity host.
    	actionString = getArguments().getString("DEMO_PRESET");
    	((MainActivity)activity).setCurrentFragment(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, 
    		Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	if(requestCode==203){
    		CropImage.ActivityResult result=CropImage.getActivityResult(intent);
    	}
    }
    
  private void showCreatPageActivity(){
	  
	  	// Clears the application's track-for-edit before NewPageActivity starts.
	  	getApp().setTrackInfo4Edit(null);
	  	
		Intent intent =new Intent(this.getContext(),NewPageActivity.class);
		this.startActivity(intent);
    }
  
  private View.OnClickListener mEmptyOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showCreatPageActivity();
		}
	};
	
  private View.OnClickListener mEmptyOn2ClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			((MainActivity)getActivity()).mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	};
	
  public void restoreToLocalMode(MenuItem item) {
	// Search mode is cleared before the reload, so the MSG_NOTIFY_TRACKS it queues shows the local
	// empty text; the stored search condition is left in place.
	this.setSearchMode(false);
	
	this.mAdapter=null;
	
 	reloadTracks();
 	
 	 ((MainActivity)this.getActivity()).getSupportActionBar().setTitle("我的谱架");
  	((MainActivity)this.getActivity()).getSupportActionBar().setSubtitle("");
	// Sets the menu item's icon to the add icon, matching the action it now performs.
	item.setIcon(R.drawable.ic_menu_add);
    	
    }
  
  public void reloadTracks(){
	  // Dropping the adapter makes the queued notify bind a new adapter over the list just set,
	  // rather than redrawing the old one.
	  mAdapter=null;
	setTracks(loadTracks());	
	handler.sendEmptyMessage(MSG_NOTIFY_TRACKS);
  }
  
  /**
   * Builds one TrackInfo per trackinfo row, adding bars from the blockorders JSON and pages looked
   * up by id in pageinfo. Any exception ends the scan, and the tracks added so far are returned,
   * so a bad row drops itself and every row after it.
   */
  private ArrayList<TrackInfo> loadTracks(){
	  ArrayList<TrackInfo> tracks=new ArrayList<TrackInfo>();
		
		Cursor cur=null;
		  try{
			  cur=getApp().getSqlite().rawQuery("select * from trackinfo", null);
			  while (cur.moveToNext()) {
				
				TrackInfo trackInfo=new TrackInfo();
				trackInfo.setId(cur.getString(cur.getColumnIndex("id")));
				trackInfo.setName(cur.getString(cur.getColumnIndex("name")));
				trackInfo.setArtist(cur.getString(cur.getColumnIndex("artist")));
				trackInfo.setBeats(cur.getInt(cur.getColumnIndex("beats")));
				trackInfo.setBpm(cur.getInt(cur.getColumnIndex("speed")));
				// The creator column holds JSON, parsed through JSONFactory.safeParse into a
				// UserInfo.
				trackInfo.setUser(new UserInfo(JSONFactory.safeParse(cur.getString(cur.getColumnIndex("creator")))));
				trackInfo.setViews(cur.getInt(cur.getColumnIndex("views")));
				trackInfo.setState(cur.getInt(cur.getColumnIndex("state")));
				// Only the value 1 counts as fingerstyle; every other value gives false.
				trackInfo.setFingerstyle(cur.getInt(cur.getColumnIndex("fingerstyle"))==1);
				
				//取出节奏
				JSONArray barsJsonArray = new JSONArray(cur.getString(cur.getColumnIndex("blockorders")));
				for (int i = 0; i < barsJsonArray.length(); i++) {
					JSONObject childObj = barsJsonArray.getJSONObject(i);
					trackInfo.getInOrderBars().add(new BarInfo(childObj));
				}
				
				JSONArray pageIdsArray=new JSONArray(cur.getString(cur.getColumnIndex("pageinfoIds")));
				for( int i=0;i<pageIdsArray.length();i++){
					
					// Each stored page id may match zero or more rows, and each match adds a page.
					Cursor cur2=getApp().getSqlite().rawQuery("select * from pageinfo where id=?"
							,new String[]{pageIdsArray.optString(i)});
					while (cur2.moveToNext()) {
						
						JSONObject pageJsonObj=new JSONObject(cur2.getString(cur2.getColumnIndex("obj")));
						PageInfo pageInfo=new PageInfo(pageJsonObj);
						// Keeps only the stored file's name and moves it under the track's local
						// directory from TrackHelper.
						pageInfo.setFile(new File(
								getTrackHelper().makeLocalFilePath(trackInfo,pageInfo.getFile().getName())));
						trackInfo.getPages().add(pageInfo);
						
					}
				}
				
				tracks.add(trackInfo);
				
				
			}
		}catch(Exception ex){
		}
	    
		return tracks;
  }
  
  public ArrayList<PageInfo> getPageInfos(){
	  // The pages of the application's current track, which is the track stored before the player
	  // opens.
	  return getApp().getTrackInfo().getPages();
  }
  
  
  public SFApplication getApp(){
	  // Requires an attached fragment whose Application is an SFApplication.
	  return ((SFApplication)getActivity().getApplication());
  }
  
  public TrackHelper getTrackHelper(){
	  return getApp().getTrackHelper();
  }
 
  public ArrayList<TrackInfo> getTracks() {
		// The list lives in the application, so the adapter, the handler and the network callbacks
		// all share it.
		return getApp().getTracks();
	}
	
  public void setTracks(ArrayList<TrackInfo> recentTracks) {
	  getApp().setTracks(recentTracks);
  }
  
  public void searchTracks(SearchCondition searchCondition){
	  searchTracks(searchCondition,false);
  }
  
  /**
   * A new search empties the list and drops the adapter; otherwise the results are appended as a
   * further page. The condition is stored first so that paging can reuse it.
   */
  public void searchTracks(SearchCondition searchCondition,boolean newSearch){
	   this.setSearchMode(true);
		
		if(newSearch){
		
			getTracks().clear();
			mAdapter=null;
 		}
		
		this.setSearchCondition(searchCondition);
		
		searchTracks(searchCondition.getUserid(),
				searchCondition.getType(),
				searchCondition.getKeywords(),
				searchCondition.getOrderType(),
				searchCondition.getPage());
	}
  
  public void reSearch(){
	  // Does nothing until a search has stored a condition.
	  if(getSearchCondition()!=null){
	    searchTracks(getSearchCondition(),false);
	  }
  }
  
  public void reSearch(boolean newSearch){
	  if(getSearchCondition()!=null){
	    searchTracks(getSearchCondition(),newSearch);
	  }
  }
  
  /**
   * Numeric fields are sent as strings. Only a 1005 event with a result changes anything: it
   * appends the returned tracks and queues a list refresh, and other events are ignored.
   */
  private void searchTracks(final String userid,final int type,final String keywords,final int ordertype,final int page){
		
		new Thread(){
			public void run() {
				
				getApp().getApi().communicateWithServer(API.API_GET_TRACK_LIST,  
						new String[]{"userid","type","keywords","ordertype","page"}, 
						new String[]{ 
				        		 userid,String.valueOf(type),keywords,String.valueOf(ordertype),String.valueOf(page)
				        	 }, 
						
				        		new INetWorkHandler() {

								@Override
								public void onEvent(int event, Object object) {
									// 1005: request succeeded
									if(event==1005){
										if(object!=null){
											getTracks().addAll((ArrayList<TrackInfo>)((SVRInformation)object).getResult());
											handler.sendEmptyMessage(MSG_NOTIFY_TRACKS);
										}
									}
								}
							});
			}
			
			}.start();
			
	  }
  
  /**
   * Runs off the UI thread. It fetches pages when the track has none, then makes sure every page
   * file is on disk, one page at a time, then opens the player; a failed request or download ends
   * it with a tip instead. When called from
   * mOnItemClickListener, trackInfo and newTrackInfo are the same object, and the body reads both.
   */
  private void makeRealTrackInfoAndEnterPlayActivity(final TrackInfo trackInfo){
	new Thread(){
    	public void run() {
    		
    		Log.v("abc", "777777777");
    		
                // The flags are shared fields, so each load resets them before it starts waiting.
                pagesReady=false;
                loadFailed=false;
                // A track that already has pages skips the request and goes straight to the file
                // checks.
                if(trackInfo.getPages().size()<=0){
            		getApp().getApi().communicateWithServer(API.API_GET_TRACK_EXT,  
            				new String[]{"trackId"}, 
            				new String[]{ 
            		        		 trackInfo.getId()
            		        	 }, 
      				
            		        		new INetWorkHandler() {

            						@Override
            						public void onEvent(int event, Object object) {
            							

										if(event==1005){
            								if(object!=null){
            									TrackInfo trackInfo=(TrackInfo)((SVRInformation)object).getResult();
            									// Copies the fetched pages and bars onto the tapped
            									// track, then points each page at its local file
            									// path.
            									newTrackInfo.setPages(trackInfo.getPages());
            									newTrackInfo.setInOrderBars(trackInfo.getInOrderBars());
            									for(int i=0;i<newTrackInfo.getPages().size();i++){
            										PageInfo pageInfo=newTrackInfo.getPages().get(i);
            										newTrackInfo.getPages().get(i).setFile(new File(getTrackHelper().makeLocalFilePath(newTrackInfo, pageInfo.getFile().getName())));
            									}
            									
            									// Set last, after the pages are in place; the
            									// volatile write lets the waiting thread see the
            									// finished list once it reads true.
            									pagesReady=true;
            									
            								}
            							}
            							// A 1006, or a 1005 with no result, ends the load.
            							if(!pagesReady && (event==1005 || event==1006)){
            								loadFailed=true;
            							}
            							Log.v("abc", "API_GET_TRACK_EXT event:"+event+","+(object!=null?object.toString():"null"));
            						}
            					});
                   	
                }else{
                	pagesReady=true;
                }
                
                
                
                // The wait ends when a 1005 event with a non-null result arrives, or on failure.
                while (!pagesReady && !loadFailed) {
                	Log.v("bcd", "android 4.4.x 必要进行一些费时的操作,不然会出问题 不知道原因"+ System.currentTimeMillis());
				}
                
                // Makes the waiting dialog show at most once per load, at the first page that
                // needs a download.
                boolean tipsAlready=false;
                for(int i=0;i<newTrackInfo.getPages().size() && !loadFailed;i++){
                	
                	// Reset for each page, so one page's download does not release the wait for
                	// the next.
                	fileDownloadReady=false;
                	PageInfo pageInfo=newTrackInfo.getPages().get(i);
                	
                	
                	Log.v("abc",  "------i:"+i+"   download file");
                	// Downloads when the file is missing or its size differs from the expected
                	// length. For example, 80000 bytes on disk against an expected 120000 triggers
                	// a new download.
                	if(!pageInfo.getFile().exists()||(pageInfo.getFile().length()!=pageInfo.getFileLen())){
                		
                		getApp().getApi().downloadFile(pageInfo.getUrl2(), pageInfo.getFile().getAbsolutePath(),new INetWorkHandler(){
                  			
                      		@Override
                      		public void onEvent(int event, Object object) {
                      			// 1005: success, 1006: error
                      			if(event==1005){
                      				fileDownloadReady=true;
                      				Log.v("abc",  "1 fileDownloadReady:"+object.toString());
                      			}else if(event==1006){
                      				Log.v("abc", "on Error:"+object.toString());
                      				loadFailed=true;
                      			}
                      			
                      		}
              			});
                		if(!tipsAlready){
                			tipsAlready=true;
                			handler.sendEmptyMessage(MSG_SHOW_WAITTING_DIALOG);
                		}
                		
                	}else{
                		// A file that is present with the right size needs no wait.
                		fileDownloadReady=true;
                		Log.v("abc",  "2 fileDownloadReady...");
                	}
                	
                	
                	
        			// A 1005 event releases this wait, a 1006 ends the load.
        			while(!fileDownloadReady && !loadFailed){
        				Log.v("bcd", "as...."+ System.currentTimeMillis());
        			  }
        			
        			
        			
                }
                
                // Closes the dialog only when this load opened one.
                if(tipsAlready){
                	handler.sendEmptyMessage(MSG_CLOSE_WATTING_DIALOG);
                }
                
                
                
                // On failure the player is not opened: loading is cleared and a toast is queued
                // instead.
                if(loadFailed){
                	loading=false;
                	handler.sendMessage(Common.nMessage(MSG_TIPS,"曲谱下载失败,请稍后重试"));
                	return;
                }
                Log.v("ddd", "曲谱全部下载完成...");
                // Stored before the message is sent, because TrackPlayActivity reads the track
                // from the application.
                getApp().setTrackInfo(newTrackInfo);
        		handler.sendEmptyMessage(MSG_ENTER_TRACKPLAY);
        		loading=false;
		}
		
	}.start()
	;
  }
  
  /**
   * A new, non-cancelable, indeterminate dialog is created on every call, so the user cannot close
   * it while pages download.
   */
  private void showWaitingDialog(String title,String msg){
		waitingDialog =new ProgressDialog(getActivity());
		waitingDialog.setTitle(title);
		waitingDialog.setMessage(msg);
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		waitingDialog.show();
  }

public boolean isSearchMode() {
	return searchMode;
}

public void setSearchMode(boolean searchMode) {
	// Only sets the flag; callers start their own reload or search afterwards.
	this.searchMode = searchMode;
}

public SearchCondition getSearchCondition() {
	return searchCondition;
}

public void setSearchCondition(SearchCondition searchCondition) {
	// Read by reSearch, the scroll paging and the timed message; none of them does anything while
	// this is null.
	this.searchCondition = searchCondition;
}
  
}
