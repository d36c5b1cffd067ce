/*
 * A banner carousel built on ViewAnimator, with one inflated page per banner. resumeTicker starts
 * BannerTask, which downloads the current event's logo into bmp on a worker thread. Back on the UI
 * thread, BannerTask reads that event's banners through the host activity's database handler and
 * passes them to initializeTicker. initializeTicker frees the old bitmaps, rebuilds the pages (or
 * one logo placeholder page when there are no banners), restores the shown page from
 * StaticUtility.tickerIndex, and schedules or rebinds the shared UpdateTimerTask. The host
 * activity's type decides which data source and which click behaviour each page gets.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.DeepLinkForBanner;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.DisclaimerActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class CustomAnimator extends ViewAnimator {
	/**
	 * Banners currently shown, one page each; initializeTicker refills this list in place and
	 * recycles the bitmaps of entries it removes.
	 */
	public List<Banner> splist = new ArrayList<Banner>();
	/**
	 * Timer task that drives the rotation; it is created and scheduled once, and later rebuilds
	 * only hand it this view again.
	 */
	UpdateTimerTask utimr;
	/**
	 * Logo image of the placeholder page, kept so a later initializeTicker(null) call can update
	 * it without rebuilding the pages.
	 */
	ImageView vendorimage;
	/**
	 * Event logo decoded by BannerTask.doInBackground on a worker thread and read by
	 * initializeTicker on the UI thread, which runs after it in onPostExecute.
	 */
	private Bitmap bmp = null;
	UtilClass util = UtilClass.getInstance();
	/**
	 * Host activity; its concrete type picks the database handler in BannerTask and the behaviour
	 * of every click listener.
	 */
	private Context context;
	/**
	 * Passes the still-empty field list, so construction always builds the placeholder page and
	 * starts no timer.
	 */
	public CustomAnimator(Context context) {
		super(context);
		this.context = context;
		initializeTicker(splist);
	}
	
	public CustomAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initializeTicker(splist);
	}
	
	/**
	 * Refreshes the banners only when a current event is set and the host is MainHome_Activity or
	 * DisclaimerActivity; this check is what lets doInBackground read currentevents without a null
	 * test.
	 */
	public void resumeTicker() {
		if (UtilClass.getInstance() != null && UtilClass.getInstance().currentevents != null) {
			if(context instanceof MainHome_Activity || context instanceof DisclaimerActivity) {
				BannerTask bt = new BannerTask();
				// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool
				// keeps the logo download from waiting behind other AsyncTasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					bt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					bt.execute();
				}
			}
		}
	}
	
	/**
	 * A null list leaves the pages as they are and only updates the placeholder logo; a non-null
	 * list, including an empty one, rebuilds every page.
	 */
	public void initializeTicker(List<Banner> splist) {
		if (splist != null) {
			// Pages are removed before their bitmaps are recycled below, so no ImageView still
			// draws a recycled bitmap.
			this.removeAllViews();
			
			System.out.println("Ticker Initialized");
			// Recycling frees each old banner bitmap's pixel memory now instead of waiting for
			// collection; the isRecycled check avoids recycling twice.
			if (!this.splist.isEmpty()) {
				for (Banner bnr : this.splist) {
					if (bnr.bmp != null && !bnr.bmp.isRecycled()) {
						bnr.bmp.recycle();
						bnr.bmp = null;
					}
				}
				this.splist.clear();
			}
			System.gc();
			// The caller's list is copied into the field, so later changes to the caller's list do
			// not reach the ticker.
			this.splist.addAll(splist);

			if (!this.splist.isEmpty()) {
				// A single banner gets a FIT_XY page that also logs the click as a user action;
				// with several banners each page uses CENTER_INSIDE and skips the logging.
				if (this.splist.size() == 1) {
					final Banner bn = this.splist.get(0);
					LayoutInflater vil = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vi = vil.inflate(R.layout.image, null);  
					LinearLayout banerlay = (LinearLayout) vi.findViewById(R.id.banerlay);
					LinearLayout.LayoutParams param = null;
					// Both branches use the same layout params; only on phones is the display size
					// first loaded from preferences and cached in UtilClass.devicesize, and a
					// stored value that does not parse makes Integer.parseInt throw here.
					if (!UtilClass.getInstance().isTablet) {
						if (UtilClass.devicesize == null) {
							AppPreferences appPrefs = new AppPreferences(context.getApplicationContext());
							String displaywidth = appPrefs.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_WIDTH.name());
							String displayheight = appPrefs.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_HEIGHT.name());
							Point devicesize = new Point();
							devicesize.x = Integer.parseInt(displaywidth);
							devicesize.y = Integer.parseInt(displayheight);
							UtilClass.devicesize = devicesize;
						}
						param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					} else {
						param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					
					banerlay.setLayoutParams(param);
					ImageView ivedit = (ImageView) vi.findViewById(R.id.img_1);
					if(bn.getBtimap()!=null){
						ivedit.setImageBitmap(bn.getBtimap());
					}
					// The tag lets code that holds only the view get back to its Banner.
					ivedit.setTag(bn);
					ivedit.setContentDescription("Banner");
					ivedit.setScaleType(ScaleType.FIT_XY);
					ivedit.setAdjustViewBounds(true);
					// The listener runs later, so the banner fields are copied into finals here
					// for the anonymous class to capture.
					final String url = bn.url;
					final String name = bn.name;
					final String bannerID = bn.bannerID;
					final String eventID = bn.eventID;
					ivedit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On MainHome_Activity a click first logs the action when online, then
							// follows the banner's stored deep link whether or not the logging
							// ran.
							if(context!= null && context instanceof MainHome_Activity) {
                                final MainHome_Activity mainActivityObj = (MainHome_Activity)context;
								if(UtilClass.isNetworkAvailable(context)){
									CompleteTask ct = new CompleteTask() {
										@Override
										public void completeTask(Object output) {
										}
									};	
									
									// The completion callback ignores its output; the task gets
									// the banner id, a fixed action code, the user id and the
									// current event id.
									RegisterUserActionTask rua = new RegisterUserActionTask(context, "", ct);
									rua.execute(bannerID, "8", ((MainHome_Activity)context).util.user.userID, ((MainHome_Activity)context).util.currentevents.eventID);
                                }else{
                                	Toast.makeText(context, R.string.nonet,Toast.LENGTH_SHORT).show();
                                }
								
	                            if (mainActivityObj != null) {
                                    DeepLinkForBanner bannerDetails = mainActivityObj.databaseHandler.getDeepLinkBannerDetail(eventID,
                                            bannerID);

                                    if (bannerDetails != null) {
                                        // LinkType "3" refreshes data and then navigates inside
                                        // the app; LinkType "2" with a non-blank url opens that
                                        // url in the in-app web view; any other value does
                                        // nothing.
                                        if (bannerDetails.LinkType.equalsIgnoreCase("3")) {
                                            if (UtilClass.isNetworkAvailable(mainActivityObj)) {
                                                RefreshTask refreshTask = new RefreshTask(mainActivityObj, new ProcessTask() {
                                                    @Override
                                                    public void completeTask() {
                                                        // The flag is set before navigating into a module
                                                        // and cleared when the web view is opened instead.
                                                        StaticUtility.isRuningBanner = true;
                                                        // The deep link is read again after the refresh, so
                                                        // navigation uses the refreshed row rather than the
                                                        // one read before the click.
                                                        DeepLinkForBanner deepLinkTiles = mainActivityObj.databaseHandler.getDeepLinkBannerDetail(eventID, bannerID);

                                                        // Example: DeeplinkInstanceId "42" gives flag 2,
                                                        // while "0", blank or null gives flag 1.
                                                        int instanceFlag = 1;
                                                        if (!UtilClass.isNullOrBlank(deepLinkTiles.DeeplinkInstanceId) && !deepLinkTiles.DeeplinkInstanceId.equalsIgnoreCase("0")) {
                                                            instanceFlag = 2;
                                                        }
                                                        // MenuCode and MappedMenu must be numeric strings,
                                                        // or Integer.parseInt throws inside the callback.
                                                        mainActivityObj.util.navigateToModule(Integer.parseInt(deepLinkTiles.MenuCode), instanceFlag, deepLinkTiles.DeeplinkInstanceId, mainActivityObj, null,
                                                                true, deepLinkTiles.ParentID, deepLinkTiles.ParentTypeID, deepLinkTiles.IsSystemMenu, Integer.parseInt(deepLinkTiles.MappedMenu));
                                                    }
                                                }, true, "1");
                                                refreshTask.execute();
                                            } else {
                                                Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (bannerDetails.LinkType.equalsIgnoreCase("2") && !UtilClass.isNullOrBlank(url)) {
                                            if (UtilClass.isNetworkAvailable(context)) {
                                                mainActivityObj.showInAppWebView(url, url, "");
                                                StaticUtility.isRuningBanner = false;
                                            } else {
                                                Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
							} else if (context!= null && context instanceof DisclaimerActivity){
								final DisclaimerActivity dactObj = (DisclaimerActivity) context;
								if(UtilClass.isNetworkAvailable(context)){
									CompleteTask ct = new CompleteTask() {
										@Override
										public void completeTask(Object output) {
										}
									};	
									RegisterUserActionTask rua = new RegisterUserActionTask(context, "", ct);
									rua.execute(bannerID, "8", dactObj.util.user.userID, dactObj.util.currentevents.eventID);
                                }else{
                                	Toast.makeText(context, R.string.nonet,Toast.LENGTH_SHORT).show();
                                }
	                            if (dactObj != null) {
                                    DeepLinkForBanner deepLinktile = dactObj.dbHandler.getDeepLinkBannerDetail(eventID, bannerID);

                                    if (deepLinktile != null && deepLinktile.LinkType.equalsIgnoreCase("2") && !UtilClass.isNullOrBlank(url)) {
                                        if (UtilClass.isNetworkAvailable(context)) {
                                            dactObj.showInAppWebView(url, url, "");
                                        } else {
                                            Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
							}
						}
					});
					this.addView(vi);
				} else {
					// Built on the first pass and shared by every page in the loop.
					LinearLayout.LayoutParams param = null;
					for (int i = 0; i < this.splist.size(); i++) {
						final Banner bn = this.splist.get(i);
						LayoutInflater vil = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View vi = vil.inflate(R.layout.image, null);  
						LinearLayout banerlay = (LinearLayout) vi.findViewById(R.id.banerlay);
						if (param == null) {
								if (!UtilClass.getInstance().isTablet) {
									if (UtilClass.devicesize == null) {
										AppPreferences appPrefs = new AppPreferences(context.getApplicationContext());
										String displaywidth = appPrefs.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_WIDTH.name());
										String displayheight = appPrefs.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_HEIGHT.name());
										Point devicesize = new Point();
										devicesize.x = Integer.parseInt(displaywidth);
										devicesize.y = Integer.parseInt(displayheight);
										UtilClass.devicesize = devicesize;
									}
									param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								} else {
									param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								}
						}
						banerlay.setLayoutParams(param);
						ImageView ivedit = (ImageView) vi.findViewById(R.id.img_1);
						if(bn.getBtimap()!=null){
							ivedit.setImageBitmap(bn.getBtimap());
						}
						ivedit.setTag(bn);
						ivedit.setScaleType(ScaleType.CENTER_INSIDE);
						ivedit.setAdjustViewBounds(true);
						final String url = bn.url;
						final String name = bn.name;	
						final String bannerID = bn.bannerID;
						final String eventID = bn.eventID;
						// With several banners, the MainHome_Activity path follows the deep link
						// without logging the click.
						ivedit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(context!= null && context instanceof MainHome_Activity) {
                                    final MainHome_Activity mainActivityObj = (MainHome_Activity)context;
                                    if (mainActivityObj != null) {
                                        DeepLinkForBanner bannerDetails = mainActivityObj.databaseHandler.getDeepLinkBannerDetail(eventID, bannerID);

                                        if (bannerDetails != null) {
                                            if (bannerDetails.LinkType.equalsIgnoreCase("3")) {
                                                if (UtilClass.isNetworkAvailable(mainActivityObj)) {
                                                    RefreshTask refreshTask = new RefreshTask(mainActivityObj, new ProcessTask() {
                                                        @Override
                                                        public void completeTask() {
                                                            StaticUtility.isRuningBanner = true;
                                                            DeepLinkForBanner deepLinkTiles = mainActivityObj.databaseHandler.getDeepLinkBannerDetail(eventID, bannerID);

                                                            int instanceFlag = 1;
                                                            if (!UtilClass.isNullOrBlank(deepLinkTiles.DeeplinkInstanceId) && !deepLinkTiles.DeeplinkInstanceId.equalsIgnoreCase("0")) {
                                                                instanceFlag = 2;
                                                            }
                                                            mainActivityObj.util.navigateToModule(Integer.parseInt(deepLinkTiles.MenuCode), instanceFlag, deepLinkTiles.DeeplinkInstanceId, mainActivityObj, null,
                                                                    true, deepLinkTiles.ParentID, deepLinkTiles.ParentTypeID, deepLinkTiles.IsSystemMenu, Integer.parseInt(deepLinkTiles.MappedMenu));
                                                        }
                                                    }, true, "1");
                                                    refreshTask.execute();
                                                } else {
                                                    Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (bannerDetails.LinkType.equalsIgnoreCase("2") && !UtilClass.isNullOrBlank(url)) {
                                                if (UtilClass.isNetworkAvailable(context)) {
                                                    mainActivityObj.showInAppWebView(url, url, "");
                                                    StaticUtility.isRuningBanner = false;
                                                } else {
                                                    Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
								} else if (context!= null && context instanceof DisclaimerActivity){
									// On DisclaimerActivity a multi-banner page opens the banner
									// url directly when it is non-blank, with no database lookup.
									if (url != null && url.trim().length() != 0) {
										if(UtilClass.isNetworkAvailable(context)){
											((DisclaimerActivity)context).showInAppWebView(url, url, "");
	                                    }else{
	                                    	Toast.makeText(context, R.string.nonet,Toast.LENGTH_SHORT).show();
	                                    }
									}
								}
							}
						});
						// Pages are added in list order, so child index i shows splist entry i and
						// matches StaticUtility.tickerIndex.
						this.addView(vi);
						if (param != null) {	
							vil = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							vi = vil.inflate(R.layout.image, null);
							banerlay = (LinearLayout) vi.findViewById(R.id.banerlay);
							banerlay.setLayoutParams(param);
							ivedit = (ImageView) vi.findViewById(R.id.img_1);
							if (bmp != null) {
								ivedit.setImageBitmap(bmp);
								ivedit.setScaleType(ScaleType.CENTER_INSIDE);
								ivedit.setAdjustViewBounds(true);
								ivedit.setBackgroundColor(0xFFFFFF);
								ivedit.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {}
								});
								ivedit.setVisibility(VISIBLE);
							} else {
								ivedit.setVisibility(GONE);
								ivedit.setImageResource(R.drawable.banner_mckinsey);
							}
							ImageView poweredByView = (ImageView) vi.findViewById(R.id.img_2);
							poweredByView.setVisibility(GONE);
							poweredByView.setBackgroundColor(0xFFFFFF);
							poweredByView.setScaleType(ScaleType.FIT_END);
							ivedit.setAdjustViewBounds(true);
							poweredByView.setImageResource(R.drawable.poweredbye2m);
							poweredByView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(context!= null && context instanceof MainHome_Activity) {
									}else if (context!= null && context instanceof DisclaimerActivity){
									}
								}
							});
						}
					}
				}
			} else {
				// Placeholder page for an empty banner list, showing the downloaded event logo and
				// the second image.
				LinearLayout.LayoutParams param = null;
					LayoutInflater vil = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vi = vil.inflate(R.layout.image, null);  
					LinearLayout banerlay = (LinearLayout) vi.findViewById(R.id.banerlay);
					
					if (!UtilClass.getInstance().isTablet) {
							if (UtilClass.devicesize == null) {
								AppPreferences appPrefs = new AppPreferences(context.getApplicationContext());
								String displaywidth = appPrefs.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_WIDTH.name());
								String displayheight = appPrefs.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_HEIGHT.name());
								Point devicesize = new Point();
								// Unlike the banner branches, a failed parse here is swallowed,
								// leaving the Point at 0,0.
								try {
									devicesize.x = Integer.parseInt(displaywidth);
									devicesize.y = Integer.parseInt(displayheight);
								} catch (Exception e) {}
								UtilClass.devicesize = devicesize;
							}
							param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					} else {
						param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					
					banerlay.setLayoutParams(param);
					// Kept in the field so a later initializeTicker(null) call can swap the logo
					// in.
					vendorimage = (ImageView) vi.findViewById(R.id.img_1);
					if (bmp != null) {
						vendorimage.setImageBitmap(bmp);
						vendorimage.setVisibility(VISIBLE);
						// 0xFFFFFF has a zero alpha byte, so this background is fully transparent.
						vendorimage.setBackgroundColor(0xFFFFFF);
						vendorimage.setScaleType(ScaleType.FIT_START);
						vendorimage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {}
						});
					} else {
						vendorimage.setScaleType(ScaleType.FIT_START);
						// Without a logo, MainHome_Activity hides the image, while
						// EventListActivity shows the fallback drawable only when
						// util.isEventBannerVisible is true.
						if(context!= null && context instanceof MainHome_Activity) {
							vendorimage.setVisibility(GONE);
						}
						if (context!= null && context instanceof EventListActivity) {
							if (util.isEventBannerVisible) {
								vendorimage.setVisibility(VISIBLE);
							} else {
								vendorimage.setVisibility(GONE);
							}
							vendorimage.setImageResource(R.drawable.banner_mckinsey);
						}
					}
					ImageView poweredBy = (ImageView) vi.findViewById(R.id.img_2);
					poweredBy.setBackgroundColor(0xFFFFFF);
					poweredBy.setScaleType(ScaleType.FIT_END);
					poweredBy.setAdjustViewBounds(true);
					// The second image is hidden on MainHome_Activity; on EventListActivity it
					// follows util.isEventBannerVisible, and on other hosts it keeps the layout's
					// own drawable and visibility.
					if(context!= null && context instanceof MainHome_Activity) {
						poweredBy.setImageResource(R.drawable.poweredbye2m);
						poweredBy.setVisibility(GONE);
					} else if (context!= null && context instanceof EventListActivity){
						poweredBy.setImageResource(R.drawable.poweredbye2m);
						if (util.isEventBannerVisible) {
							poweredBy.setVisibility(VISIBLE);	
						} else {
							poweredBy.setVisibility(GONE);
						}
					}
					poweredBy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if(context!= null && context instanceof MainHome_Activity) {
								} else if (context!= null && context instanceof EventListActivity){
								} else if (context!= null && context instanceof DisclaimerActivity){
								}
							} catch(Exception e) {}
						}
					});
					// Runs after the per-host choices above, so for EventListActivity and
					// DisclaimerActivity both images always end up visible.
					if (context!= null && context instanceof EventListActivity ||
							context!= null && context instanceof DisclaimerActivity){
						vendorimage.setVisibility(VISIBLE);
						poweredBy.setVisibility(VISIBLE);
					}
					this.addView(vi);
			}
			
			// Restores the page shown before the rebuild by stepping forward tickerIndex times;
			// example: three banners and tickerIndex 2 give two showNext calls and show the third
			// page.
			if(this.splist.size() > StaticUtility.tickerIndex ) {
				for (int i = 0; i < StaticUtility.tickerIndex; i++) {
					try {
						showNext();
					} catch (Exception e) {
						// If stepping fails, or the saved index no longer fits the new list, the
						// index is reset to the child now displayed.
						setAnimateFirstView(true);
						StaticUtility.tickerIndex = getDisplayedChild();
					}
				}
			} else {
				setAnimateFirstView(true);
				StaticUtility.tickerIndex = getDisplayedChild();
			}

			// Only a missing timer is scheduled; an existing one is rebound below, so rebuilds
			// never start a second rotation.
			if (utimr == null) {
				if (!this.splist.isEmpty()) {
					utimr = new UpdateTimerTask(this);
					if (this.splist.size() >= StaticUtility.tickerIndex) {
						try {
							// The period comes from the current banner's interval in seconds;
							// example: interval "5" runs the task immediately and then every 5000
							// ms.
							StaticUtility.staticTimer.schedule(utimr, 0, Integer.parseInt(this.splist.get(StaticUtility.tickerIndex).interval) * 1000);
						} catch(Exception e) {
							// Any failure reading the entry or parsing its interval leaves utimr
							// null, so the next rebuild tries to schedule again.
							utimr = null;
						}
					}
				}
			} else {
				// The existing task is pointed at this view, so it keeps driving the rebuilt
				// pages.
				utimr.setTimer(this);
			}
		} else {
			// Only affects a placeholder page built earlier; with a logo it is set but hidden, and
			// without one the image is shown.
			if (vendorimage != null) {
				if (bmp != null) {
					vendorimage.setImageBitmap(bmp);
					vendorimage.setVisibility(GONE);
					vendorimage.setBackgroundColor(0xFFFFFF);
					vendorimage.setScaleType(ScaleType.FIT_START);
					vendorimage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {}
					});
				} else {
					vendorimage.setScaleType(ScaleType.FIT_START);
					vendorimage.setVisibility(VISIBLE);
				}
			}
		}
	}

	/**
	 * Loads the logo off the UI thread and then, on the UI thread, reloads the banners and
	 * rebuilds the ticker, so bmp is always set before initializeTicker reads it.
	 */
	public class BannerTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Stays null when the host is neither supported activity or no event is current, which
			// sends initializeTicker down its logo-only path.
			ArrayList<Banner> banners = null;
			if(context instanceof MainHome_Activity) {
                if (((MainHome_Activity) context).util.currentevents != null) {
					((MainHome_Activity) context).databaseHandler.open();
                    banners = ((MainHome_Activity) context).databaseHandler.getAllBanner(((MainHome_Activity) context).util.currentevents.eventID);
					((MainHome_Activity) context).databaseHandler.close();
				}
			} else if (context instanceof DisclaimerActivity){
				if (((DisclaimerActivity) context).util.currentevents != null) {
					((DisclaimerActivity) context).dbHandler.open();
					banners = ((DisclaimerActivity) context).dbHandler.getAllBanner(((DisclaimerActivity) context).util.currentevents.eventID);
					((DisclaimerActivity) context).dbHandler.close();
				} 
			}
			initializeTicker(banners);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Downloads only when the event has a non-empty logo path; otherwise bmp keeps its
			// earlier value.
			if(UtilClass.getInstance().currentevents.eventLogo!=null&&!UtilClass.getInstance().currentevents.eventLogo.equals("")){
				String str=UtilClass.getInstance().currentevents.eventLogo;
				HttpManager mgr=new HttpManager();
				// The logo path is resolved against the content base with a slash between the two
				// parts.
				String StreamUrl=HttpManager.CONTENT_BASE + "/"+str;
				byte[] byt_arr=mgr.getByteArray(StreamUrl);
				bmp=UtilClass.getInstance().getImage(byt_arr);
			}
			return null;
		}
	}
}
