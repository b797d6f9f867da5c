package com.VelviRen;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int error_message=0x7f050000;
    }
    public static final class drawable {
        public static final int backbtn=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int ssercenterhead=0x7f020002;
        public static final int unityads_background_button_pause=0x7f020003;
        public static final int unityads_icon_play=0x7f020004;
        public static final int unityads_icon_speaker_base=0x7f020005;
        public static final int unityads_icon_speaker_triangle=0x7f020006;
        public static final int unityads_icon_speaker_waves=0x7f020007;
    }
    public static final class id {
        public static final int backBtn=0x7f060004;
        public static final int billing_supported=0x7f060009;
        public static final int buy_button=0x7f06000a;
        public static final int description=0x7f060002;
        public static final int item_choices=0x7f06000b;
        public static final int item_name=0x7f060007;
        public static final int item_quantity=0x7f060008;
        public static final int log=0x7f06000f;
        public static final int message=0x7f060000;
        public static final int owned_items=0x7f06000e;
        public static final int payload_edit_button=0x7f06000c;
        public static final int payload_text=0x7f060003;
        public static final int progress=0x7f060001;
        public static final int subscriptions_edit_button=0x7f06000d;
        public static final int textView1=0x7f060005;
        public static final int unityAdsAudioToggleView=0x7f06001a;
        public static final int unityAdsMuteButtonSpeakerWaves=0x7f060010;
        public static final int unityAdsMuteButtonSpeakerX=0x7f060011;
        public static final int unityAdsPauseButton=0x7f060012;
        public static final int unityAdsVideoBufferingText=0x7f060015;
        public static final int unityAdsVideoCountDown=0x7f060016;
        public static final int unityAdsVideoSkipText=0x7f060014;
        public static final int unityAdsVideoTimeLeftPrefix=0x7f060017;
        public static final int unityAdsVideoTimeLeftSuffix=0x7f060019;
        public static final int unityAdsVideoTimeLeftText=0x7f060018;
        public static final int unityAdsVideoView=0x7f060013;
        public static final int webView1=0x7f060006;
    }
    public static final class layout {
        public static final int billing_not_supported=0x7f030000;
        public static final int downloadprogress=0x7f030001;
        public static final int edit_payload=0x7f030002;
        public static final int fishhallweb=0x7f030003;
        public static final int item_row=0x7f030004;
        public static final int main=0x7f030005;
        public static final int unityads_button_audio_toggle=0x7f030006;
        public static final int unityads_button_pause=0x7f030007;
        public static final int unityads_view_video_paused=0x7f030008;
        public static final int unityads_view_video_play=0x7f030009;
    }
    public static final class string {
        public static final int android_test_canceled=0x7f040023;
        public static final int android_test_item_unavailable=0x7f040025;
        public static final int android_test_purchased=0x7f040024;
        public static final int android_test_refunded=0x7f040026;
        public static final int app_name=0x7f04000a;
        public static final int billing_not_supported_message=0x7f04000e;
        public static final int billing_not_supported_title=0x7f04000d;
        public static final int buy=0x7f040016;
        public static final int cannot_connect_message=0x7f040012;
        public static final int cannot_connect_title=0x7f040011;
        public static final int edit_payload=0x7f040018;
        public static final int edit_payload_accept=0x7f04001a;
        public static final int edit_payload_clear=0x7f04001b;
        public static final int edit_payload_title=0x7f040019;
        public static final int edit_subscriptions=0x7f040027;
        public static final int help_url=0x7f040015;
        public static final int items_for_sale=0x7f04001c;
        public static final int items_you_own=0x7f04001d;
        public static final int learn_more=0x7f040014;
        public static final int potions=0x7f040020;
        public static final int recent_transactions=0x7f04001e;
        public static final int restoring_transactions=0x7f040013;
        public static final int select_item=0x7f040017;
        public static final int strhead=0x7f04000b;
        public static final int subscription_monthly=0x7f040021;
        public static final int subscription_yearly=0x7f040022;
        public static final int subscriptions_not_supported_message=0x7f040010;
        public static final int subscriptions_not_supported_title=0x7f04000f;
        public static final int two_handed_sword=0x7f04001f;
        public static final int unityads_buffering_text=0x7f040003;
        public static final int unityads_default_video_length_text=0x7f040009;
        public static final int unityads_lib_name=0x7f040000;
        public static final int unityads_mute_character=0x7f040002;
        public static final int unityads_skip_video_prefix=0x7f040006;
        public static final int unityads_skip_video_suffix=0x7f040007;
        public static final int unityads_skip_video_text=0x7f040008;
        public static final int unityads_tap_to_continue=0x7f040001;
        public static final int unityads_video_end_prefix=0x7f040004;
        public static final int unityads_video_end_suffix=0x7f040005;
        public static final int welcome=0x7f04000c;
    }
}
