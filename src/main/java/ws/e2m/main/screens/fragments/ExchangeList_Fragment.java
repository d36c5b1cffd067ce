/*
 * Shows the exchange menu, a fixed list of six labels, and routes each tap by its position. Entry
 * 0 opens the exchange map, entries 1–4 look up resources for a category name, and entry 5 opens
 * the exhibitor list. On tablets every route first clears the whole back stack and opens in the
 * details pane; on phones it is pushed through util.startFragment. getResCount collects the
 * category's resources: one resource is opened as a PDF by showPDF, downloading it first when
 * absent and online; several open ResourceList_Fragment; none shows a toast.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ExchangeListAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.util.UtilClass;

public class ExchangeList_Fragment extends Fragment implements View.OnClickListener, ChangeBrand{

	Activity m_activity;
	private ImageView homebtn;
	private ListView lv_exchange_list;
	private ArrayList<String> exchange_list;
	
	DataBaseHandler dbHandler;
	public String eventID="";
	
	private LayoutInflater li;
	private View v;
	private TextView tv_taplink, tv_webview;
	/**
	 * Reused across taps and cleared in getResCount, so one category's resources never carry over
	 * to the next.
	 */
	private ArrayList<Resource> resrc_list;

	private ArrayList<LayoutChild> layout_list;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity){
			m_activity=(Activity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exchange_list_screen,
				container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

		homebtn = (ImageView) view.findViewById(R.id.btn_home);		
		if(UtilClass.isShowSlidingSideMenu)			
	       homebtn.setVisibility(View.VISIBLE);
		else	
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);
				
		dbHandler = DataBaseHandler.getInstance(m_activity);
		eventID=((MainHome_Activity)m_activity).util.currentevents.eventID;
		// On tablets the header is hidden, though branding still colours it.
		if (((MainHome_Activity)m_activity).util.isTablet) {
			((RelativeLayout) view.findViewById(R.id.include_header)).setVisibility(View.GONE);
		}
		lv_exchange_list = (ListView) view.findViewById(R.id.lv_exchange_list);
		
		li = LayoutInflater.from(m_activity);		
		v = li.inflate(R.layout.footer, null);
		
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);
				
		init();
		
		branding(view);
		return view;
	}

	private void init() {
		// The order of this array fixes the meaning of each position in the click switch below, so
		// adding or reordering labels requires matching changes to the case numbers.
		final String[] exaArray = {getResources().getString(R.string.exchange_map),
				getResources().getString(R.string.exchange_xstage),
				getResources().getString(R.string.exchange_showcase),
				getResources().getString(R.string.exchange_experience),
				getResources().getString(R.string.exchange_tecttestdrive),
				getResources().getString(R.string.exchange_exhibitors)};

		exchange_list = new ArrayList<>();
		for (int i = 0; i < exaArray.length; i++) 
			exchange_list.add(exaArray[i]);
		
		lv_exchange_list.setAdapter(new ExchangeListAdapter(m_activity, 
				R.layout.row_exchange_list, exchange_list));
		
		lv_exchange_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				if(position > -1){
					String strChoice = (String) lv_exchange_list.getAdapter().getItem(position);
					if(strChoice != null){						
						// The switch uses the position, not the label text; cases 1–4 pass fixed
						// English category names that must match the stored layout children
						// whatever the display language.
						switch (position) {
						case 0:
							// Popping with POP_BACK_STACK_INCLUSIVE and a null name empties the
							// whole back stack before the map opens in the details pane.
							if (((MainHome_Activity)m_activity).util.isTablet) {
								((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
								((MainHome_Activity)m_activity).util.
										startTabletDetailsFragment((MainHome_Activity)m_activity,
												new ExchangeMap_Fragment(),"ExchangeMap_Fragment",true,true);
							} else {
								((MainHome_Activity) m_activity).util.startFragment(ExchangeList_Fragment.this,
										new ExchangeMap_Fragment(), "ExchangeMap_Fragment");
							}
							
							break;
						case 1: //XSTAGE
							getResCount("X-Stage");
							break;
						case 2: //SHOWCASE
							getResCount("Showcase");
							break;
						case 3: //EXPERIENCES
							getResCount("Experiences");
							break;
						case 4:
							getResCount("Tech Test Drive");
							break;
						case 5:
							// ISEXHIBITOR=true is the only argument sent to
							// Me_Interest_Exhibitor_Fragment from this menu.
							Bundle b = new Bundle();
							b.putBoolean("ISEXHIBITOR", true);
							Me_Interest_Exhibitor_Fragment exhibitor_fragment= new Me_Interest_Exhibitor_Fragment();
							exhibitor_fragment.setArguments(b);
							if (((MainHome_Activity)m_activity).util.isTablet) {
								((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
								((MainHome_Activity)m_activity).util.
										startTabletDetailsFragment((MainHome_Activity)m_activity,
									 exhibitor_fragment,"Me_Interest_Exhibitor_Fragment",true,true);
							} else {
								((MainHome_Activity) m_activity).util.startFragment(ExchangeList_Fragment.this,
										exhibitor_fragment, "Me_Interest_Exhibitor_Fragment");
							}
							break;

						default:
							break;
						}
					}
				}
			}
		});		
	}		
	
	@Override
	public void onClick(View v) 
	{	
		// Home pops the entire back stack, returning to whatever lies beneath all stacked
		// fragments.
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE );
			break;
		}
	}

	/**
	 * Finds the layout children for this event with type "12" and the given name. For each child
	 * it loads the resource with "1" and the child's key, and keeps only non-null results. The
	 * result count picks the route: 1 opens a PDF, 2 or more open a list, 0 shows no_record.
	 */
	private void getResCount(String resourceName){
		dbHandler.open();
		layout_list = dbHandler.getLayoutChild(eventID, "12","",resourceName);		
		if (resrc_list == null)
			resrc_list = new ArrayList<Resource>();
		else 
			resrc_list.clear();
		
		if(layout_list != null){
			for(LayoutChild lchild : layout_list){
				Resource r = dbHandler.getResource(eventID, "", "1", "", "", false, lchild.key);
				if(r!=null)
					resrc_list.add(r);
			}		
		}
			// The database is closed before branching and reopened only for the single-resource
			// lookup.
			dbHandler.close();
		if (resrc_list != null && !resrc_list.isEmpty()) {
			System.out.println("resrc_list size: " + resrc_list.size());
			if(resrc_list.size() == 1){
				dbHandler.open();
				// For a single hit, the resource is fetched again using its resourceTypeID as the
				// key, with the other filters empty; nothing opens if that returns null.
				Resource tempRes = dbHandler.getResource(eventID, "", "","", "",false,resrc_list.get(0).resourceTypeID );
				dbHandler.close();
				if (tempRes != null) {
					showPDF(tempRes);
				}

			}else{
				// RESOURCENAME tells ResourceList_Fragment which category to list. The tablet path
				// sets it as arguments, while the phone path passes the bundle to startFragment.
				Bundle b = new Bundle();
				b.putString("RESOURCENAME", resourceName);		
				if (((MainHome_Activity)m_activity).util.isTablet) {
					((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					ResourceList_Fragment resourceList_fragment= new ResourceList_Fragment();
					resourceList_fragment.setArguments(b);
					((MainHome_Activity)m_activity).util.
						startTabletDetailsFragment((MainHome_Activity)m_activity, resourceList_fragment,"ResourceList_Fragment",true,true);
				} else {
					((MainHome_Activity)m_activity).util.
						startFragment(this, new ResourceList_Fragment(), "ResourceList_Fragment",b);
				}
			}
		} else{
			Toast.makeText(m_activity, R.string.no_record, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Acts only when the URL's extension, taken with its dot, is ".pdf" in any case. For
	 * "a/docs/guide.PDF" the file name is "guide.PDF", expected at "<cache
	 * dir><eventID>_<resourceId>/guide.PDF".
	 */
	private void showPDF(final Resource resrc) {		
		System.out.println("resource id: "+resrc.toString());
		String fileUrl = resrc.resourceURL;
		String ext = fileUrl.substring(fileUrl.lastIndexOf('.'));
		if (ext.equalsIgnoreCase(".pdf")) {
			try {
				String assetPath = "";
				String url = resrc.resourceURL;
				String filename = url.substring(url.lastIndexOf('/') + 1,	url.length());		
				filename = filename.substring(0, filename.lastIndexOf('.'))+ext;
				assetPath = UtilClass.getInstance().getCSDirpath("")+resrc.eventID+"_"+resrc.resourceId+"/";
				System.out.println("assest: " + assetPath + filename);
				// PDFViewActivity receives one "bnd" bundle holding the display name, the
				// directory and the file name separately.
				if (new File(assetPath + filename).exists()) {
					Bundle bnd = new Bundle();
					bnd.putString("PDFNAME", resrc.resourceName);
					bnd.putString("PDFPATH", assetPath);
					bnd.putString("PDFURL", filename);
					Intent i = new Intent(m_activity, PDFViewActivity.class);
					i.putExtra("bnd", bnd);
					m_activity.startActivity(i);
					
				} else {
					// After the download finishes, showPDF is called again, so the file is checked
					// for again. The isAdded check skips this when the fragment has left its
					// activity meanwhile.
					if (UtilClass.isNetworkAvailable(m_activity)) {		
						// download the file, then open it once done
						new ResourceDownloadTask(m_activity,resrc,
								new ProcessTask() {
									@Override
									public void completeTask() {
										if (isAdded()) {
											showPDF(resrc);
										}
									}
								}).execute();
					} else {
						Toast.makeText(m_activity, "File does not exists",
								Toast.LENGTH_SHORT).show();
					}
				}
				
			} catch (Exception ex) {
				// Any failure while building paths or starting the viewer is only printed; the
				// user sees nothing.
				ex.printStackTrace();
			}
			
		}
	}

	/**
	 * Applies the event's top-bar colour to the header and its font colour to the title
	 * background.
	 */
	@Override
	public void branding(View view) {
		((RelativeLayout)view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		((TextView)view.findViewById(R.id.tv_title)).setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		
	}

	/**
	 * Same reflective reset as the floor map screen: after detaching, the private
	 * mChildFragmentManager is set to null, and a missing or inaccessible field is rethrown as
	 * RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}


	}

}
