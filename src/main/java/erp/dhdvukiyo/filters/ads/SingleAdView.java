/*
 * Builds one full-screen ad button with a close button in the top-right corner. The image and its
 * AdClickListener come from the first fetched ad. When the fetch returned null they come from the
 * first configured default instead. The close button leaves through CloseClickListener, which
 * reads the package-visible controller field.
 */
package erp.dhdvukiyo.filters.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import ads.filters.AdController;
import erp.dhdvukiyo.filters.data.AdItem;

import java.util.List;

/**
 * Controls the view for single ad. Fetches the client resources.
 *
 * 提供一个ImageButton，以及一个关闭按钮
 */
public final class SingleAdView
        implements ViewFactory
{
    /**
     * reference to the ad controller.
     */
    AdController controller = null;
    /**
     * imagebutton for ads
     */
    private ImageButton adButton = null;

    public SingleAdView(AdController controller)
    {
        this.controller = controller;
    }


    @Override
    public final View createView(Context context)
    {
        // The root gets no layout params of its own, so the parent's defaults apply.
        RelativeLayout root = new RelativeLayout(context);

        //添加图片按钮，其实是背景
        this.adButton = new ImageButton(context);
        RelativeLayout.LayoutParams paramsIm = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        root.addView(this.adButton, paramsIm);

        //添加关闭按钮
        ImageButton closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        closeButton.setOnClickListener(new CloseClickListener(this));
        root.addView(closeButton, paramsClose);
        // Runs after adButton is created, since it fills that button.
        this.setAdButton();

        return root;
    }

    private void setAdButton()
    {
        // Both paths take element 0, so the fetched list or the default list must be non-empty.
        List items = controller.getAds();
        //失败：使用默认值
        if (items == null)
        {
            // A null list means the fetch failed, so the first configured default is shown.
            items = controller.getConfig().getDefaultAds();
            AdItem item = (AdItem) items.get(0);
            this.adButton.setBackgroundDrawable(item.getImage());
            this.adButton.setOnClickListener(new AdClickListener(this.adButton, item));
        }
        //成功：使用第1个值
        else
        {
            AdItem item = (AdItem) items.get(0);
            if (item != null)
            {
                this.adButton.setBackgroundDrawable(item.getImage());
                this.adButton.setOnClickListener(new AdClickListener(this.adButton, item));
            }
            else
            {
                //如果没有图片，直接填充黑色
                this.adButton.setBackgroundColor(Color.BLACK);
            }
        }
    }
}
