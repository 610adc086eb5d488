/*
 * Handles the choice made in the share dialog built by SlideMenuView.showShareDialog. It builds
 * one recommendation text with the download and home page links and hands it to a CommonUtils
 * sender. The which index follows that dialog's item order, so reordering the labels there means
 * reordering these cases too.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

import com.pelmedex.qiba.util.CommonUtils;

class ShareChoiceListener implements DialogInterface.OnClickListener {
    final SlideMenuView slideMenu;

    ShareChoiceListener(SlideMenuView slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = "安卓版:http://www.cycling.example/download/android/app.apk\n";
        url += "iPhone版:https://itunes.apple.com/WebObjects/MZStore.woa/wa/viewSoftware?id=APP_STORE_ID\n";
        url += "首页:http://m.cycling.example";
        // Choices 0 and 2 put the title line inside the body, while 1 and 3 pass it as a separate
        // subject. Any other index does nothing.
        switch (which) {
            case 0:

                CommonUtils
                        .sendSms(
                                slideMenu.getContext(),
                                null,
                                "给你推荐一个手机骑行工具和社区" + "\n" + url);
                break;
            case 1:

                CommonUtils.sendEmail(slideMenu.getContext(), null,
                        "给你推荐一个手机骑行工具和社区", url);
                break;
            case 2:
                CommonUtils.shareText(slideMenu.getContext(), null,
                        "给你推荐一个手机骑行工具和社区" + "\n" + url);
                break;
            case 3:

                CommonUtils.shareText(slideMenu.getContext(),
                        "给你推荐一个手机骑行工具和社区", url);
                break;
        }
    }

}
