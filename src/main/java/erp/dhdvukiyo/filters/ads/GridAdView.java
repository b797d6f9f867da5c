/*
 * Builds a grid ad screen with a top banner over the upper half and four ad cells in two rows of
 * two over the lower half. A close button is pinned to the top-right corner. createView builds the
 * layout first and then calls bindAds, which needs the buttons list already filled. The banner and
 * the close button send clicks to this class, which launches the fallback, while each cell gets
 * its own AdClickListener. One of the two upper cells pulses, chosen at random.
 */
package erp.dhdvukiyo.filters.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ads.filters.AdController;
import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 大广告view
 * Controls the view for grid advertisements.
 */
public final class GridAdView
        implements View.OnClickListener, ViewFactory
{

    /**
     * reference to the ad view controller.
     */
    private AdController controller = null;
    /**
     * The context is stored by createView. It is not set before that call.
     */
    private Context context;
    private RelativeLayout root;
    private LinearLayout main;
    private ImageButton topButton;
    private ImageButton bottomLeftButton;
    private ImageButton bottomRightButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton closeButton;
    /**
     * Cells are in the order top-left, top-right, bottom-left, bottom-right. bindAds gives ad i to
     * cell i.
     */
    private List buttons;

    protected GridAdView(AdController controller)
    {
        this.controller = controller;
    }

    private void bindAds()
    {
        // The banner image comes from the controller's fetcher, keyed by the config's pic key.
        // Tapping it launches the fallback and does not open an ad.
        topButton.setBackgroundDrawable(controller.getFetcher().fetch(controller.getConfig().getPicKey()));
        topButton.setOnClickListener(this);
        // A null result means fetching ads failed, so the configured default ads are used instead.
        List items = controller.getAds();

        //获取失败则使用默认广告
        if (items == null)
        {
            items = controller.getConfig().getDefaultAds();
        }

        AdItem item;
        // The list may hold at most four items, because buttons has four entries. With fewer
        // items, the remaining cells get no image and no listener.
        for (int i = 0; i < items.size(); i++)
        {
            item = (AdItem) items.get(i);
            ImageButton button = (ImageButton) buttons.get(i);
            button.setBackgroundDrawable(item.getImage());
            button.setOnClickListener(new AdClickListener(button, item));
        }

        // The close button shares this class's onClick with the banner.
        closeButton.setOnClickListener(this);
    }

    @Override
    public final View createView(Context context)
    {
        this.context = context;

        // The root is a RelativeLayout so the close button can overlay the grid. Its FrameLayout
        // params expect a FrameLayout parent.
        this.root = new RelativeLayout(context);
        FrameLayout.LayoutParams paramsFl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Sets 4dp of padding on every side, converted to pixels for the screen density.
        root.setPadding(
                DisplayUtil.dp(context, 4),
                DisplayUtil.dp(context, 4),
                DisplayUtil.dp(context, 4),
                DisplayUtil.dp(context, 4)
        );
        this.root.setLayoutParams(paramsFl);

        this.main = new LinearLayout(context);
        RelativeLayout.LayoutParams paramsMain = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.main.setLayoutParams(paramsMain);
        this.main.setOrientation(LinearLayout.VERTICAL);
        this.root.addView(this.main);
        this.topButton = new ImageButton(context);
        // The banner and bottomArea each get height 0 and weight 1, so they split the vertical
        // space evenly.
        LinearLayout.LayoutParams paramsInterval = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        paramsInterval.weight = 1;
        this.topButton.setLayoutParams(paramsInterval);
        this.main.addView(this.topButton);
        LinearLayout bottomArea = new LinearLayout(context);
        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        paramsImg.weight = 1;
        bottomArea.setLayoutParams(paramsImg);
        bottomArea.setOrientation(LinearLayout.VERTICAL);
        this.main.addView(bottomArea);
        // The two rows inside bottomArea each use height 0 and weight 1, so each row takes half of
        // the lower area.
        LinearLayout topBox = new LinearLayout(context);
        LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        paramsTop.weight = 1;
        topBox.setLayoutParams(paramsTop);
        topBox.setOrientation(LinearLayout.HORIZONTAL);
        bottomArea.addView(topBox);

        this.buttons = new ArrayList();
        // All four cells share this params object. Width 0 with weight 1 makes each pair split its
        // row evenly.
        LinearLayout.LayoutParams paramsCell = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        paramsCell.weight = 1;
        leftButton = new ImageButton(context);
        leftButton.setLayoutParams(paramsCell);
        topBox.addView(leftButton);
        buttons.add(leftButton);
        rightButton = new ImageButton(context);
        rightButton.setLayoutParams(paramsCell);
        topBox.addView(rightButton);
        buttons.add(rightButton);

        LinearLayout bottomBox = new LinearLayout(context);
        LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        paramsBottom.weight = 1;
        bottomBox.setLayoutParams(paramsBottom);
        bottomBox.setOrientation(LinearLayout.HORIZONTAL);
        bottomArea.addView(bottomBox);

        bottomLeftButton = new ImageButton(context);
        bottomLeftButton.setLayoutParams(paramsCell);
        bottomBox.addView(bottomLeftButton);
        buttons.add(bottomLeftButton);
        bottomRightButton = new ImageButton(context);
        bottomRightButton.setLayoutParams(paramsCell);
        bottomBox.addView(bottomRightButton);
        buttons.add(bottomRightButton);

        this.closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams paramsIm = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsIm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsIm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.closeButton.setLayoutParams(paramsIm);
        // The close button uses the platform's close icon as its background.
        this.closeButton.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        this.root.addView(this.closeButton);

        //绑定广告图片和点击事件
        bindAds();

        //添加闪动的效果
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Together with the scale above, the cell grows from 1.0 to 1.1 about its centre and back,
        // every 280 ms, without end.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(280);
        // A coin flip picks which upper cell pulses.
        if ((new Random()).nextInt(2) == 0)
        {
            leftButton.setAnimation(animation);
        } else
        {
            rightButton.setAnimation(animation);
        }


        return this.root;
    }


    @Override
    public final void onClick(View v)
    {
        // The banner and the close button both end here.
        this.controller.launchFallback();
    }
}
