/*
 * Stand-in for the ad network's SDK, a service this project does not rebuild: a banner view that
 * shows a plain labelled box for its placement and fetches nothing.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView
{
	public BannerView(Context context, String placementId)
	{
		super(context);
		setText("Ad: " + placementId);
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}
