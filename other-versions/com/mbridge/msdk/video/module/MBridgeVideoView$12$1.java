/*
 * Handles a click on the video view's controls by recording on the player view whether a TextView
 * (source 1) or another view (source 2) was clicked, then choosing one of two outer-class actions
 * by the reward template mode.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a;

final class MBridgeVideoView$12$1 extends a {
    final /* synthetic */ MBridgeVideoView$12 this$1;

    MBridgeVideoView$12$1(MBridgeVideoView$12 videoView$12) {
        this.this$1 = videoView$12;
    }

    @Override
    protected final void onNoDoubleClick(View view) {
        if (view instanceof TextView) {
            this.this$1.this$0.playerView.setTriggerClickSource(1);
        } else {
            this.this$1.this$0.playerView.setTriggerClickSource(2);
        }
        // Only a non-null template mode whose f() returns 902 takes the second path; null or any
        // other value passes "video_play_click" to the outer-class helper.
        if (this.this$1.this$0.playerView.getRewardTemplateMode() == null || this.this$1.this$0.playerView.getRewardTemplateMode().f() != 902) {
            MBridgeVideoView.access$16800(this.this$1.this$0, "video_play_click");
        } else {
            MBridgeVideoView.access$17600(this.this$1.this$0);
        }
    }
}
