/*
 * Shows users with private messages in two tabs, unread and all, each with its own adapter and
 * pull-to-refresh list. onCreate loads the unread list. The all list is loaded the first time its
 * tab is chosen, tracked by flags that are set when a request starts. onResponse routes replies by
 * function name. Unread replies replace the list with users paired with message counts, while
 * all-list replies page by offset and append. openChat hands the chosen user to ChatActivity
 * through a static field before starting it.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmedex.qiba.adapter.PmUserAdapter;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.NavHeaderListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageActivity extends BaseActivity implements NavHeaderListener
{
  PmUserAdapter unreadAdapter;
  
  PmUserAdapter allAdapter;
  
  MyListView unreadList;
  MyListView allList;
  
  boolean unreadLoaded;
  boolean allLoaded;

  @Override
  public void onResponse(ApiMessage response)
  {
    super.onResponse(response);
    if ("GetUnreadPrivateMessageUserList".equals(response.functionName))
    {
      handleUnreadResponse(response);
    }
    else if ("GetAllPrivateMessageUserList".equals(response.functionName))
    {
      handleAllResponse(response);
    }
  }

  void loadUnread()
  {
    // The flag is set when the request starts, not when it succeeds, so switching tabs does not
    // retry a request that failed.
    unreadLoaded = true;
    showBlankWaiting();
    startRequestWorker(this, "GetUnreadPrivateMessageUserList", null, null);
  }
  void loadAll(int offset)
  {
    allLoaded = true;
    showBlankWaiting();
    JSONObject params = new JSONObject();
    try
    {
      params.put("offset", offset);
      // The offset is passed as resultData, and handleAllResponse reads it back to choose between
      // replacing and appending.
      startRequestWorker(this, "GetAllPrivateMessageUserList", params, offset);
    }
    catch (JSONException e)
    {
    }
  }
  
  void reloadUnread()
  {
    loadUnread();
  }
  void reloadAll()
  {
    loadFirstAll();
  }
  void loadMoreUnread()
  {
    loadMoreAll();
  }
  void loadMoreAll()
  {
    loadAll(allAdapter.getUsers().size());
  }
  
  void loadFirstAll()
  {
    loadAll(0);
  }
  
  void initViews()
  {
    navHeader.showHeadersWithSub("未读", "全部");
    navHeader.listener = this;
    
    unreadList = (MyListView) findViewById(R.id.mylistView_unread);
    unreadList.showRefreshHeader();
    unreadList.setAdapter(unreadAdapter);
    // Each list has its own pull listener class, so refreshes and load-more requests on the two
    // lists trigger different reloads.
    unreadList.refreshListener = new PrivateMessageUnreadPullListener(this);
    unreadList.setOnItemClickListener(new PrivateMessageItemClickListener(this));
    
    allList = (MyListView) findViewById(R.id.mylistView_all);
    allList.refreshListener = new PrivateMessageAllPullListener(this);
    allList.showRefreshHeader();
    allList.setAdapter(allAdapter);
    allList.setOnItemClickListener(new PrivateMessageAllItemClickListener(this));
    // The all list starts hidden to match the initially selected unread tab.
    allList.setVisibility(View.GONE);
    
  }
  
  void handleUnreadResponse(ApiMessage response)
  {
    onFinished();
    unreadList.onLoadComplete();
    if (response.isSuccess())
    {
      // The unread list is always replaced whole; its request sends no offset.
      unreadAdapter.clear();
      JSONArray userList = response.responseParams.optJSONArray("users");
      ArrayList<User> users = new ArrayList<User>();
      ArrayList<String> counts = new ArrayList<String>();
      for (int i=0; i<userList.length(); ++i)
      {
        users.add(User.fromJson((JSONObject)userList.opt(i)));
      }
      JSONArray countList = response.responseParams.optJSONArray("counts");
      for (int i=0; i<userList.length(); ++i)
      {
        // The counts are read by position, so the count at i belongs to the user at i.
        counts.add(((JSONObject)countList.opt(i)).optString("count"));
      }
      for (int i=0; i<users.size(); ++i)
      {
        unreadAdapter.addUser(users.get(i), counts.get(i));
      }
      unreadList.setFooterVisible(response.responseParams.optBoolean("has_more"));
      unreadAdapter.notifyDataSetChanged();
      unreadList.scrollToTop();
    }
    else
    {
      handleRequestError(response);
    }
  }
  
  void handleAllResponse(ApiMessage response)
  {
    onFinished();
    allList.onLoadComplete();
    if (response.isSuccess())
    {
      // Offset 0 clears the list first. For example, with 15 users held, loadMoreAll requests
      // offset 15 and the reply is appended.
      int offset = (Integer)response.resultData;
      if (offset == 0)
      {
        allAdapter.clear();
      }
      ArrayList<User> users = new ArrayList<User>();
      ArrayList<String> marks = new ArrayList<String>();
      
      JSONArray userList = response.responseParams.optJSONArray("users");
      for (int i=0; i<userList.length(); ++i)
      {
        users.add(User.fromJson((JSONObject)userList.opt(i)));
      }
      for (int i=0; i<users.size(); ++i)
      {
        // Users in the all list get an empty string where the unread list shows a count.
        allAdapter.addUser(users.get(i), "");
      }
      allList.setFooterVisible(response.responseParams.optBoolean("has_more"));
      allAdapter.notifyDataSetChanged();
    }
    else
    {
      handleRequestError(response);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  void openChat(User user)
  {
    Intent ret = new Intent(this, ChatActivity.class);
    // The user is set before startActivity; it is passed through this static field rather than
    // through the intent.
    ChatActivity.pendingData = user; // set user
    startActivity(ret);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.activity_private_message);
    
    unreadAdapter = new PmUserAdapter(this);
    allAdapter = new PmUserAdapter(this);
    
    initViews();
    
    loadUnread();
    
  } 

  @Override
  public void onNavHeaderChosen(BkNavHeader header)
  {
    if (header.getSelectedIndex() == 0)
    {
      unreadList.setVisibility(View.VISIBLE);
      allList.setVisibility(View.GONE);
      // A list is loaded only if no request for it has started yet, so switching back and forth
      // does not reload.
      if (!unreadLoaded)
      {
        loadUnread();
      }
    }
    else
    {
      unreadList.setVisibility(View.GONE);
      allList.setVisibility(View.VISIBLE);
      if (!allLoaded)
      {
        loadFirstAll();
      }
    }
  }

}
