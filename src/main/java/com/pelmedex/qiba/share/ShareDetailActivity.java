/*
 * The list and the start index arrive through static fields and are rotated so the chosen share is
 * page 0. The reply view follows the page shown, through onPageSelected. A forward is built from
 * the shown share and handed to the core service's pending queue. When the queue can send at once,
 * the screen waits and onResponse reports the SubmitShare reply; otherwise it reports queuing at
 * once.
 */
package com.pelmedex.qiba.share;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseDetailActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.AppConfig;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Pager over shares with replies, and a box to forward the shown share. Callers set the static
 * shareList and currentIndex before starting this activity.
 */
public class ShareDetailActivity extends BaseDetailActivity {
	public static ArrayList shareList;
	public static int currentIndex;

	ArrayList items;
	SharePagerAdapter pagerAdapter;
	View forwardContainer;
	EditText forwardEdit;

	/**
	 * A reply was submitted: the shown share reloads its replies.
	 */
	@Override
	public void onResult(ApiMessage message) {
		// No page may have been created yet, in which case nothing reloads.
		if (pagerAdapter.currentPage != null) {
			pagerAdapter.currentPage.refreshReplies();
		}
	}

	ShareItem getCurrentShare() {
		// The pager position indexes the rotated items list, not shareList.
		return (ShareItem) items.get(viewPager.getCurrentItem());
	}

	void showForwardBox() {
		if (requireLogin()) {
			CommonUtils.toggleVisibility(forwardContainer);
		}
	}

	/**
	 * Queues a share whose parent is the shown share and whose original is that share's original,
	 * or the share itself. The queue sends it as SubmitShare; as in the editor, the screen waits
	 * for the reply only when the queue can send at once.
	 */
	void submitForward() {
		ShareItem cur = getCurrentShare();
		ShareInfo info = new ShareInfo();
		info.text = forwardEdit.getText().toString();
		info.parentId = cur.id;
		// A forward of share 5 whose originalId is 0 gets originalId 5; a forward of a forward
		// whose original is 3 keeps 3.
		info.originalId = cur.originalId != 0 ? cur.originalId : cur.id;
		info.clientTime = new Date();
		forwardContainer.setVisibility(View.GONE);
		forwardEdit.setText("");
		// Waiting is shown only when nothing is queued ahead and a network is available;
		// onResponse closes it.
		if (getCoreService().sharePendingQueue.isEmpty()
				&& getCoreService().connection.isNetworkAvailable()) {
			showBlankWaiting();
			getCoreService().sharePendingQueue.enqueue(info);
		} else {
			// Otherwise the user is told at once that the forward is queued, and no waiting is
			// shown.
			getCoreService().sharePendingQueue.enqueue(info);
			onResult("已经加入后台发送队列,等待发送...");
		}
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		// Replies arriving while no waiting is shown, such as later sends from the queue, are
		// ignored here.
		if ("SubmitShare".equals(message.functionName) && isWaitingVisible()) {
			onFinished();
			// A failed send shows the same queued notice as the offline path.
			onResult(message.isSuccess() ? "转发成功" : "已经加入后台发送队列,等待发送...");
		}
	}

	void initPager() {
		navHeader.setTitle("分享详情");
		navHeader.setRightText("转发");
		navHeader.setRightClickListener(new DetailForwardClickListener(this));
		initAddButton();
		pagerAdapter = new SharePagerAdapter(this);
		pagerAdapter.setItems(items);
		setupPager(pagerAdapter);
		initReply();
		// Replies first target the share on page 0; onPageSelected moves the target.
		replyView.setTarget("share", getCurrentShare().id);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentLayout(R.layout.activity_share_detail);
		// rotate the list so that the selected share comes first. As in BbsDetailActivity the
		// statics are kept, so a recreated screen finds them again; every caller sets both.
		items = new ArrayList();
		// For example, currentIndex 1 of [a, b, c] gives [b, c, a].
		items.addAll(shareList.subList(currentIndex, shareList.size()));
		items.addAll(shareList.subList(0, currentIndex));
		forwardContainer = findViewById(R.id.forwardContainer);
		forwardEdit = (EditText) findViewById(R.id.editText_forward);
		findViewById(R.id.button_forward).setOnClickListener(new DetailForwardSubmitClickListener(this));
		initPager();
		replyView.setAllowImage(AppConfig.allowImage);
		// Subscribing to SubmitShare lets the queue's replies reach onResponse.
		subscribe("SubmitShare");
	}

	@Override
	public void onPageSelected(int index) {
		// Only the owner id changes; the reply type stays share.
		replyView.ownerId = ((ShareItem) items.get(index)).id;
	}
}
