/*
 * A Runnable that posts the click parameters built by AdClickListener to the server URL from
 * AdConfig, encoded as UTF-8. It runs on the controller's executor. Any exception is printed and
 * dropped, so a failed report is not retried and does not affect the click flow.
 */
package erp.dhdvukiyo.filters.ads;

import ads.filters.AdController;
import erp.dhdvukiyo.filters.data.AdConfig;
import erp.dhdvukiyo.filters.util.HttpUtil;

import java.util.Map;

final class ClickReportTask implements Runnable
{
    final Map params;
    final AdController controller;
    final AdClickListener owner;

    ClickReportTask(AdClickListener owner, Map params, AdController controller)
    {
        this.owner = owner;
        this.params = params;
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        try
        {
            AdConfig adConfig = AdConfig.getInstance(this.controller.getContext(), this.controller);
            HttpUtil.post(
                    this.params,
                    "UTF-8",
                    adConfig.getServerUrl()
            );
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
