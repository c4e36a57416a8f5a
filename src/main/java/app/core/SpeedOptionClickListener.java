/*
 * Applies the playback speed shown on a tapped speed label. It recolours every label in the list
 * to the default colour, highlights the tapped one, sets the player's speed from the label's text
 * while keeping the current pitch, and closes the balloon.
 */
package app.core;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.skydoves.balloon.Balloon;
import com.test.exoplayer2.MainActivity;

import java.util.Iterator;
import java.util.List;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SpeedOptionClickListener implements View.OnClickListener
{

    public final List speeds;
    public final TextView label;
    public final MainActivity activity;
    public final Balloon balloon;

    public SpeedOptionClickListener(List list, TextView textView, MainActivity mainActivity, Balloon balloon) {
        this.speeds = list;
        this.label = textView;
        this.activity = mainActivity;
        this.balloon = balloon;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        List speeds = this.speeds;
        TextView speedLabel = this.label;
        MainActivity mainActivity = this.activity;
        Balloon res = this.balloon;
        Iterator it = speeds.iterator();
        // Resets all labels in the list, which may include the tapped one. Setting the highlight
        // afterwards makes sure the tapped label ends up highlighted.
        while (it.hasNext()) {
            ((TextView) it.next()).setTextColor(Color.parseColor("#555555"));
        }
        speedLabel.setTextColor(Color.parseColor("#0377A5"));
        SimpleExoPlayer mediaPlayer = mainActivity.player;
        // With no player, the labels are already recoloured, but the code throws an
        // uninitialized-property exception before any speed changes or the balloon closes.
        if (mediaPlayer != null) {
            PlaybackParameters current = mediaPlayer.getPlaybackParameters();
            // Keeps the current pitch, so only the speed changes. A pitch of 1.0 is used if no
            // parameters are returned.
            float pitch = current != null ? current.pitch : 1.0f;
            // Removes spaces and lowercase "x", case-sensitively, before parsing. For example,
            // "1.5 x" becomes "1.5", giving 1.5f. Text that still is not a number, such as a label
            // with "X", makes parseFloat throw NumberFormatException.
            float parseFloat = Float.parseFloat(StringsKt.replace(StringsKt.replace(speedLabel.getText().toString(), " ", "", false), "x", "", false));
            SimpleExoPlayer mediaPlayer2 = mainActivity.player;
            if (mediaPlayer2 != null) {
                mediaPlayer2.setPlaybackParameters(new PlaybackParameters(parseFloat, pitch));
                res.dismiss();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("player");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("player");
        throw null;
    }

}
