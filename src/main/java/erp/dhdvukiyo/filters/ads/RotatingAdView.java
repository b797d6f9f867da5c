/*
 * Shows one full-screen ad chosen by a rotation stored in AdPrefs, with a CountdownView badge in
 * the top-right corner. createView builds the layout and calls refreshImage, which picks the ad,
 * reports a show stat and advances the stored slot. toggleCountdown is then called after
 * createView, because it uses countdownView. If an ad click marked the controller active, it
 * launches the fallback at once. Otherwise it starts a Timer whose CountdownTask ticks reach
 * CountdownHandler, which closes the ad when remaining reaches zero. Fields read by those helpers
 * are package-visible.
 */
package erp.dhdvukiyo.filters.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import ads.filters.AdController;
import ads.filters.StatsReporter;
import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.data.AdPrefs;
import erp.dhdvukiyo.filters.util.DisplayUtil;
import erp.dhdvukiyo.filters.widget.CountdownView;
import org.cocos2dx.custom.GameHallManager;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Controls the view for rotating advertisements with a countdown.
 */
public final class RotatingAdView
        implements ViewFactory
{
    /**
     * flag being true if ad clicked.
     */
    private boolean clicked = false;
    /**
     * reference to the ad view controller.
     */
    AdController controller = null;
    /**
     * reference to the image button.
     */
    private ImageButton imageButton;
    /**
     * timer for countdown purpose.
     */
    Timer timer;
    /**
     * remaining time in seconds.
     */
    int remaining = 3;
    /**
     * message handler for event feedback.
     */
    final Handler handler = new CountdownHandler(this);
    /**
     * advertisement type.
     */
    int adType;
    /**
     * acts as a number tag for the number preference.
     */
    String numberTag;
    /**
     * reference to the currently displayed ad item.
     */
    AdItem currentAd;

    protected RotatingAdView(AdController controller, int adType)
    {
        this.controller = controller;
        this.adType = adType;
        // numberTag is read once, here, and every stat sent by this view reuses it.
        this.numberTag = "" + this.controller.getPrefs().getNumber();
    }

    private void refreshImage()
    {
        // A null list means fetching ads failed. The index is read before that check, but only the
        // fetched path uses it.
        List ads = this.controller.getAds();
        int index = this.controller.getPrefs().getIndex();
        //获取广告没有成功时
        if (ads == null)
        {
            //默认广告
            AdItem item = null;
            //优先获取没有安装的应用
            Iterator iterator = this.controller.getConfig().getDefaultAds().iterator();
            // Picks the first default ad whose package is not installed.
            while (iterator.hasNext())
            {
                AdItem adItem = (AdItem) iterator.next();
                if (!GameHallManager.isInstalledApp(this.controller.getContext(), adItem.getPackageName()))
                {
                    item = adItem;
                    break;
                }
            }
            //如果全部安装，则返回第一个组件
            if (item == null)
            {
                // Reached when every default ad is installed, so the first default is used. This
                // requires a non-empty default list, or get(0) throws.
                item = (AdItem) this.controller.getConfig().getDefaultAds().get(0);
            }
            //增加点击图片点击事件（会检测应用是否安装，然后进行下载或者市场启动操作）
            if (item != null)
            {
                //设置要显示的图片
                this.imageButton.setBackgroundDrawable(item.getImage());
                this.imageButton.setOnClickListener(new AdClickListener(this.imageButton, item));
            }

            // On the default path currentAd stays null. No show stat is sent, the rotation index
            // does not advance, and the badge sends no "hand_num" stat.
            return;
        }

        // An index that no longer fits the current list wraps to slot 0, and all four slot
        // counters are cleared.
        if (index >= ads.size())
        {
            this.controller.getPrefs().setIndex(0);
            index = this.controller.getPrefs().getIndex();
            this.controller.getPrefs().setPicNums(new int[]{0, 0, 0, 0});
        }

        currentAd = (AdItem) ads.get(index);
        if (currentAd != null)
        {
            //设置要显示的图片
            this.imageButton.setBackgroundDrawable(currentAd.getImage());
            //检测到有图片，需要报送[展示日志]
            StatsReporter.reportStats(currentAd.getPicUrl(), "show_num", numberTag);
            //增加图片监听事件
            this.imageButton.setOnClickListener(new AdClickListener(this.imageButton, currentAd));
        }
        else
        {
            // A null entry is shown as a black image with no click listener.
            this.imageButton.setBackgroundColor(Color.BLACK);
        }


        AdPrefs prefs = this.controller.getPrefs();
        int[] picNums = prefs.getPicNums();
        // Slot 0 is shown three times before the rotation moves on, and every other slot twice.
        int maxNum = index == 0 ? 3 : 2;
        //每个位置的展示计数：第一个位置满3次、其他位置满2次后切换到下一个位置
        picNums[index] = (picNums[index] % maxNum) + 1;
        int len = picNums.length;
        String value = "";
        for (int i = 0; i < len; ++i)
        {
            value += picNums[i] + ",";
        }
        // The counts are written as comma-separated text with a trailing comma, for example
        // "3,0,0,0,", and committed synchronously.
        prefs.getPreferences().edit().putString("picNums", value).commit();

        // The count is read back from prefs after the commit to decide whether this slot is
        // finished.
        int picNum = controller.getPrefs().getPicNums()[index];
        if (index == 0)
        {
            if (picNum == 3)
            {
                controller.getPrefs().setIndex(1);
            }
        }
        else
        {
            if (picNum == 2)
            {
                // Slot k moves to (k+1)%4, so slot 3 wraps to 0 and slots past 3 are never
                // reached. With two ads the slots go 0,0,0,1,1, then index 2 fails the size check
                // and is reset to 0.
                controller.getPrefs().setIndex((index + 1) % 4);
            }
        }
    }

    @Override
    public final View createView(Context context)
    {
        RelativeLayout rl = new RelativeLayout(context);
        // The root fills its parent and expects a FrameLayout parent.
        FrameLayout.LayoutParams paramsFl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rl.setLayoutParams(paramsFl);

        this.imageButton = new ImageButton(context);
        RelativeLayout.LayoutParams paramsIm = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rl.addView(this.imageButton, paramsIm);

        this.countdownView = new CountdownView(context, this.adType);
        // Tapping the badge ends the ad through HandClickListener.
        this.countdownView.setOnClickListener(new HandClickListener(this));

        RelativeLayout.LayoutParams paramsCv = new RelativeLayout.LayoutParams(
                DisplayUtil.dp(context, 40), DisplayUtil.dp(context, 40));
        paramsCv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsCv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The badge is 40dp square, inset 12dp from the top and right edges.
        paramsCv.setMargins(0, DisplayUtil.dp(context, 12), DisplayUtil.dp(context, 12), 0);
        rl.addView(this.countdownView, paramsCv);

        // refreshImage runs after imageButton exists, since it sets that button's image and
        // listener.
        refreshImage();

        if (this.adType == 13)
        {
            // Type 13 hides the badge, but toggleCountdown still runs a timed close for it.
            countdownView.setVisibility(View.GONE);
        }

        return rl;
    }

    /**
     * Starts an automatic countdown to launch fallback, or launches the
     * fallback directly if the controller is active.
     */
    public final void toggleCountdown()
    {
        // An active controller means an ad was clicked. The flag is cleared and the view is left
        // at once.
        if (this.controller.isActive())
        {
            this.controller.setActive(false);
            this.controller.launchFallback();
        }
        else
        {
            switch (this.adType)
            {
                case 11:
                case 14:
                    // Types 11 and 14 count 3 seconds, and all other types count 6.
                    this.remaining = 3;
                    break;
                default:
                    this.remaining = 6;
            }

            // Any earlier timer is cancelled, so repeated calls never run two countdowns together.
            if (this.timer != null)
            {
                this.timer.cancel();
            }

            // Every type gets this initial text. The handler updates it only for 11 and 14, so a
            // type-12 badge keeps showing 6.
            this.countdownView.setCountdown("" + this.remaining);
            this.timer = new Timer();
            //每秒更新一次倒计时
            this.timer.schedule(new CountdownTask(this), 1000, 1000);
        }
    }

    /**
     * Sets the clicked flag which gets checked before an automatic launch
     * of the fallback.
     *
     * @param clicked The new state of the clicked flag.
     */
    public final void setClicked(boolean clicked)
    {
        // When this is true, CountdownHandler stops the timer at zero without reporting "auto_num"
        // or launching the fallback.
        this.clicked = clicked;
    }

    /**
     * Returns the clicked flag set.
     *
     * @return Flag which is true if the ad was already clicked.
     */
    public final boolean isClicked()
    {
        return this.clicked;
    }

    /**
     * createView assigns this field, and it is null before that call.
     */
    CountdownView countdownView;
}
