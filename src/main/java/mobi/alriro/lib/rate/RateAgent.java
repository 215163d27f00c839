/*
 * Decides when to show a like-or-rate prompt by counting calls and reading flags kept through
 * StoreUtil under the "rate" group. Callers invoke active or active2 once per use; each call bumps
 * a stored counter and, past the limit, picks a RateDialog mode from the liked, notLiked, rated
 * and latered flags. The action methods record the user's answer and close the current dialog,
 * which is held in one static field shared by every method.
 */
package mobi.alriro.lib.rate;

import android.content.Context;

import mobi.alriro.lib.otherapp.OtherApp;
import mobi.alriro.lib.rate.dialog.RateDialog;
import mobi.alriro.lib.store.StoreUtil;

public class RateAgent {
	private static RateDialog rateDialog;
	
	/**
	 * Number of counted calls before any prompt may appear; setLimit changes it only in memory,
	 * since it is not stored.
	 */
	private static int keyLimit = 5;

	public static void setLimit(int limit){
		keyLimit = limit;
	}
	

	public static void showDialog(Context context){
		rateDialog = new RateDialog(context, RateDialog.Mode.Like);
		rateDialog.show();
	}

	/**
	 * 
	 * 返回值：是否有弹dialog
	 */
	public static boolean active2(Context context) {
		boolean shown = false;


			// The counter is kept as a string; a missing value counts as 0 and an unparsable one
			// leaves keyuseCount at 0, so either way this call stores 1.
			String strvalue = StoreUtil.get(context, "rate", "keyusecount");

			if (strvalue == null)
				strvalue = "0";

			int keyuseCount = 0;
			try {
				keyuseCount = Integer.valueOf(strvalue);
			} catch (Exception e) {
			}
			++keyuseCount;

			StoreUtil.save(context, "rate", "keyusecount",
					String.valueOf(keyuseCount));

			// With keyLimit 5, calls 1 to 4 show nothing; from call 5 a Like dialog appears until
			// the user likes or declines, and a Rate dialog only from call 8 if liked but neither
			// rated nor deferred.
			if (keyuseCount >= keyLimit) {


				// notLikeAlready also cancels and clears any open dialog, so the field is reset
				// before a new one is built.
				boolean notLiked = notLikeAlready(context);
				if (notLiked) {
					rateDialog = null;
				} else {

					rateDialog = null;

					boolean liked = likeAlready(context);
					if (!liked) {
						rateDialog = new RateDialog(context, RateDialog.Mode.Like);
					} else {
						boolean rated = rateAlready(context);
						boolean lateredAlready = lateredAlready(context);
						if (rated || lateredAlready) {
							rateDialog = null;
						} else {
							if (keyuseCount >= keyLimit + 3) {
								rateDialog = new RateDialog(context, RateDialog.Mode.Rate);
							}
						}
					}

					if (rateDialog != null) {
						rateDialog.show();
						shown = true;
					}
				}
			}
		

		return shown;
	}
	
	
	/**
	 * 
	 * 返回值：是否有弹dialog
	 */
	public static boolean active(Context context) {
		boolean shown = false;

		// Unlike active2, the whole check is skipped once the latered key holds any value,
		// including the false that lateredAlready or notLater write.
		String latered = StoreUtil.get(context, "rate", "latered");
		if (latered == null) {
			String strvalue = StoreUtil.get(context, "rate", "keyusecount");

			if (strvalue == null)
				strvalue = "0";

			int keyuseCount = 0;
			try {
				keyuseCount = Integer.valueOf(strvalue);
			} catch (Exception e) {
			}
			++keyuseCount;

			StoreUtil.save(context, "rate", "keyusecount",
					String.valueOf(keyuseCount));

			if (keyuseCount >= keyLimit) {


				boolean notLiked = notLikeAlready(context);
				if (notLiked) {
					rateDialog = null;
				} else {

					// Only the Like mode is ever built here; a user who already liked gets no
					// dialog from this method, whether or not they rated.
					boolean liked = likeAlready(context);
					if (!liked) {
						rateDialog = new RateDialog(context, RateDialog.Mode.Like);
					} else {
						boolean rated = rateAlready(context);
						if (rated) {
							rateDialog = null;
						} else {
								rateDialog = null;
						}
					}

					if (rateDialog != null) {
						rateDialog.show();
						shown = true;
					}
				}
			}
		}

		return shown;
	}

	/**
	 * Exceptions from cancel are printed and swallowed, and the field is cleared regardless, so
	 * later calls start with no dialog.
	 */
	public static void cancelRateDialog() {
		try {
			if (rateDialog != null)
				rateDialog.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		rateDialog = null;

	}
	
	public static boolean likeAlready(Context context) {
		// A first read stores false so the key exists afterwards; Boolean.valueOf yields true only
		// for the text true, ignoring case, and each getter below follows this pattern.
		String strvalue = StoreUtil.get(context, "rate", "liked");
		if (strvalue == null) {
			strvalue = "false";
			StoreUtil.save(context, "rate", "liked", "false");
		}
		return Boolean.valueOf(strvalue);
	}

	public static void like(Context context) {
		StoreUtil.save(context, "rate", "liked", "true");
	}

	public static boolean notLikeAlready(Context context) {
		String strvalue = StoreUtil.get(context, "rate", "notLiked");
		if (strvalue == null) {
			strvalue = "false";
			StoreUtil.save(context, "rate", "notLiked", "false");
		}

		cancelRateDialog();

		return Boolean.valueOf(strvalue);
	}

	public static void notLike(Context context) {
		StoreUtil.save(context, "rate", "notLiked", "true");

		cancelRateDialog();
	}

	public static boolean rateAlready(Context context) {
		String strvalue = StoreUtil.get(context, "rate", "rated");
		if (strvalue == null) {
			strvalue = "false";
			StoreUtil.save(context, "rate", "rated", "false");
		}
		return Boolean.valueOf(strvalue);
	}

	public static void rate(Context context) {
		StoreUtil.save(context, "rate", "rated", "true");


		// The rated flag is saved before the store is opened, so it stays set even if opening the
		// market throws.
		OtherApp.openInMarket(context, context.getPackageName());
		
		cancelRateDialog();
	}

	public static boolean feedbackAlready(Context context) {
		String strvalue = StoreUtil.get(context, "rate", "feedbacked");
		if (strvalue == null) {
			strvalue = "false";
			StoreUtil.save(context, "rate", "feedbacked", "false");
		}
		return Boolean.valueOf(strvalue);
	}

	public static void feedback(Context context) {
		StoreUtil.save(context, "rate", "feedbacked", "true");

		cancelRateDialog();
	}

	public static boolean lateredAlready(Context context) {
		String strvalue = StoreUtil.get(context, "rate", "latered");
		if (strvalue == null) {
			strvalue = "false";
			StoreUtil.save(context, "rate", "latered", "false");
		}
		return Boolean.valueOf(strvalue);
	}

	public static void later(Context context) {
		StoreUtil.save(context, "rate", "latered", "true");
	
		cancelRateDialog();
	}

	public static void notLater(Context context) {
		StoreUtil.save(context, "rate", "latered", "false");
	}
}
