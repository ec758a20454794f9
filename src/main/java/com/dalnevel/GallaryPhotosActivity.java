/*
 * Shows the shared media list FileUtils.cursorData twice: as a GridView through GridAdapter, and
 * as a one-column RecyclerView through the inner RecyclerViewAdapter. A tap on either view writes
 * the item's path into a static field of another screen and then starts that screen.
 * MainActivity.selectgallery and MainActivity.yourChoice decide which screen. onCreate must run
 * initImageLoader before it builds either adapter, because both adapters take the static
 * imgLoader. The rest of onCreate loads a banner ad, calls Appdata.ShowAdmobLoadedAd on a
 * one-in-three random roll, and fills a promotion strip from Splashscreen.add1_100.
 */
package com.dalnevel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalnevel.model.MediaObject;
import com.dalnevel.util.FileUtils;
import com.cyrovia.videoconverter.videoeditor.AddSound;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;
import com.cyrovia.videoconverter.videoeditor.ExtractMp3;
import com.cyrovia.videoconverter.videoeditor.ExtractPhoto;
import com.cyrovia.videoconverter.videoeditor.MainActivity;
import com.cyrovia.videoconverter.videoeditor.MyVideoPlayer;
import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.RemoveSound;
import com.cyrovia.videoconverter.videoeditor.Splashscreen;

import java.util.ArrayList;
import java.util.Random;

public class GallaryPhotosActivity extends Activity {
	
	private GridView GridViewPhoto;
	private RecyclerView rView;
	private ImageView imageViewBack;
	private GridAdapter gridAdapter;
	private Typeface typefaceTitle;
	private TextView textViewTitle;
	private String albumName;
	
	/**
	 * Static so the inner RecyclerViewAdapter can read it in its constructor. It stays null until
	 * initImageLoader runs, so an adapter built before that would hold null.
	 */
	public static ImageLoader imgLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary_photos);
		final Activity activity = this;
		AdView adview = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		
		typefaceTitle = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), FileUtils.appFontTitle);
		
		// Must come before the adapters are built below: GridAdapter is handed imgLoader and
		// RecyclerViewAdapter copies it, and neither would see a loader assigned later.
		initImageLoader();
		
		// Requires the launching intent to carry extras: getExtras returns null when it has none,
		// and the getString call would then throw.
		Bundle bundle = getIntent().getExtras();
		bundle.getString("AlubumName");
		
		GridViewPhoto = (GridView) findViewById(R.id.GridViewPhoto);
		
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		
		textViewTitle.setTypeface(typefaceTitle);
		
		GridViewPhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		rView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
		
		
		// GridAdapter keeps a reference to FileUtils.cursorData itself, so grid positions match
		// the indexes the click handler reads from that same list.
		gridAdapter = new GridAdapter(activity, FileUtils.cursorData,
				imgLoader);
		
		// With one column, GridLayoutManager lays the items out as a plain vertical list.
		int numberOfColumns = 1;
		GridLayoutManager manager = new GridLayoutManager(this,numberOfColumns);
		
		rView.setHasFixedSize(true);
		
		rView.setLayoutManager(manager);  
		rView.setNestedScrollingEnabled(false);
		
		RecyclerViewAdapter videoAdapter = new RecyclerViewAdapter(this,FileUtils.cursorData);
		
		rView.setAdapter(videoAdapter);
		
		// Nested scrolling ends up enabled; this overrides the false set before the adapter was
		// attached.
		rView.setNestedScrollingEnabled(true);
		
		GridViewPhoto.setAdapter(gridAdapter);
		
		
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		// The position indexes FileUtils.cursorData. When selectgallery is 1, the path goes to
		// MyVideoPlayer.filePathAfterCut and this screen stays open underneath. Otherwise the path
		// goes to ExtractPhoto.fileIn whichever editor is chosen, and this screen finishes right
		// after the start call.
		GridViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				
				if(MainActivity.selectgallery==1){
					System.out.println("Lllllllllllllllllllllllll----------1111");
					MyVideoPlayer.filePathAfterCut = FileUtils.cursorData.get(position).getPath();
					Intent intent = new Intent();
					intent.setClass(activity, MyVideoPlayer.class);
					activity.startActivity(intent);
				}
				else{
					System.out.println("Lllllllllllllllllllllllll----------2222");
					ExtractPhoto.fileIn = FileUtils.cursorData.get(position).getPath();
					Intent i = new Intent();
					// yourChoice maps 0 to ExtractPhoto, 1 to RemoveSound, 2 to AddSound and 3 to
					// ExtractMp3; any other value, for example -1 or 7, falls back to
					// ExtractPhoto.
					switch(MainActivity.yourChoice){
					case 0:
						i.setClass(activity, ExtractPhoto.class);
						break;
					case 1:
						i.setClass(activity, RemoveSound.class);
						break;
					case 2:
						i.setClass(activity, AddSound.class);
						break;
					case 3:
						i.setClass(activity, ExtractMp3.class);
						break;
					default:
						i.setClass(activity, ExtractPhoto.class);
						break;
					}

					activity.startActivity(i);
					activity.finish();	
				}
				
			}
		});
		
		Random random = new Random();
		// nextInt(3) yields 0, 1 or 2 with equal odds, so the loaded AdMob ad shows on about one
		// launch in three. The promotion strip below is tried on every launch.
		int roll = random.nextInt(3);
    	if (roll== 0){
    		Appdata.ShowAdmobLoadedAd(this);
    	}
    	ShowOurOneAppAd();
	}
	
	
/**
 * Takes the library's singleton and initialises it with default options that cache in memory and
 * on disk and clear each view before loading into it.
 */
private void initImageLoader() {
		
		imgLoader = ImageLoader.getInstance();
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).build();
		imgLoader.init(config);
	}


/*OUR ONE APP PROMOTION*/
private void ShowOurOneAppAd(){
	// A catch-all wraps the whole strip, so a failed lookup, cast or bad entry is only printed and
	// the screen still opens without the strip. The size check guarantees that index 6, the only
	// entry read here, exists.
	try{
		if(Splashscreen.add1_100.size()>6){
		ImageView topadicon = (ImageView) findViewById(R.id.topadicon);
		LinearLayout lineartopAd = (LinearLayout) findViewById(R.id.lineartopAd);
		lineartopAd.setVisibility(View.VISIBLE);
		
		TextView topadname = (TextView) findViewById(R.id.topadname);
		topadname.setVisibility(View.VISIBLE);
		topadname.setSelected(true);
		TextView topadsinstall = (TextView) findViewById(R.id.topadsinstall);
		topadsinstall.setVisibility(View.VISIBLE);
		
		
		
		setAlphaAnimation(topadsinstall);
		
		// Sizes are fractions of Appdata.screenwidth: with 1080 px the icon is 216 by 216, the
		// install label 270 by 135, and the name 540 wide. The params are edited in place without
		// requestLayout, which takes effect because onCreate runs before the first layout pass.
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) topadicon.getLayoutParams();
		
		layoutparams.width=Appdata.screenwidth/5;
		layoutparams.height=(Appdata.screenwidth/5);
		
		layoutparams = (LinearLayout.LayoutParams) topadsinstall.getLayoutParams();
		
		layoutparams.width=Appdata.screenwidth/4;
		layoutparams.height=Appdata.screenwidth/8;
		
		layoutparams = (LinearLayout.LayoutParams) topadname.getLayoutParams();
		layoutparams.width=Appdata.screenwidth/2;
		
		loadFromurl(Splashscreen.add1_100.get(6).get("name"),topadicon);
		
		topadname.setText(Splashscreen.add1_100.get(6).get("appname"));
		
		final GallaryPhotosActivity activity = this;
		
		lineartopAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Checked again at tap time because add1_100 is a static list that may have
				// changed since the strip was built.
				if(Splashscreen.add1_100.size()>6){
				activity.gotoPlayStore(Splashscreen.add1_100.get(6).get("url"));
				}
			}
		});
		}
		
	}catch(Exception e)
	{e.printStackTrace();
	}
    
	
}


/**
 * Loads the icon from Splashscreen.url1 joined with the name, through the singleton and
 * Splashscreen.imageOptions. Each listener callback only calls its super method, so loading
 * behaves as it would with no listener. Download failures arrive in onLoadingFailed; they are not
 * thrown into this catch.
 */
private void loadFromurl(String name, ImageView icon) {
	try
	{
	ImageLoader.getInstance().displayImage(Splashscreen.url1+name, icon, Splashscreen.imageOptions, new SimpleImageLoadingListener() {
	    @Override
	    public void onLoadingStarted(String imageUri, View view) {
	        super.onLoadingStarted(imageUri, view);
	    }

	    @Override
	    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        super.onLoadingFailed(imageUri, view, failReason);
	    }

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        super.onLoadingComplete(imageUri, view, loadedImage);
	     }

	    @Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
		}


	});
	}catch(Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Pulses the view between 60% and full opacity: 300 ms each way, with REVERSE making it fade back,
 * repeating until the animation is cleared.
 */
public void setAlphaAnimation(final View v){
	AlphaAnimation animation = new AlphaAnimation(0.6f, 1.0f);
	animation.setDuration(300);
	animation.setRepeatCount(Animation.INFINITE);
	animation.setRepeatMode(Animation.REVERSE);
	v.startAnimation(animation);
	
}
/**
 * Opens the link with ACTION_VIEW in a separate document task that keeps no history entry. If no
 * activity accepts that intent, it retries with a plain ACTION_VIEW without the flags; a second
 * failure is only printed.
 */
private void gotoPlayStore(String link) {
	Uri uri = Uri.parse(link);
	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
	Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
	Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	try {
	startActivity(goToMarket);
	} catch (ActivityNotFoundException e) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e2) {
			e2.printStackTrace();
		}
	  }
	  }

/**
 * Inner rather than static, so onClick can call startActivity and finish on the enclosing
 * activity. Each holder registers itself as its row's click listener and repeats the grid's
 * dispatch rules.
 */
public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView thumbView;
    TextView nameText,durationText;
    private LinearLayout layList2,adContainer;
    public RecyclerViewHolders(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        nameText = (TextView)itemView.findViewById(R.id.name);
        durationText = (TextView)itemView.findViewById(R.id.duration);
        thumbView = (ImageView)itemView.findViewById(R.id.thumb);
        itemView.findViewById(R.id.layList2);
        itemView.findViewById(R.id.layout1);
    }

    @Override
    public void onClick(View view) {
    	
    	// getAdapterPosition indexes FileUtils.cursorData, because the adapter was built on that
    	// very list.
    	int position = getAdapterPosition();
    	
    	
    	if(MainActivity.selectgallery==1){
    		System.out.println("Lllllllllllllllllllllllll----------1111");
    		MyVideoPlayer.filePathAfterCut = FileUtils.cursorData.get(position).getPath();
    		Intent intent = new Intent();
    		intent.setClass(GallaryPhotosActivity.this, MyVideoPlayer.class);
    		startActivity(intent);
    	}
    	else{
    		System.out.println("Lllllllllllllllllllllllll----------2222");
    		ExtractPhoto.fileIn = FileUtils.cursorData.get(position).getPath();
    		Intent i = new Intent();
    		switch(MainActivity.yourChoice){
    		case 0:
    			i.setClass(GallaryPhotosActivity.this, ExtractPhoto.class);
    			break;
    		case 1:
    			i.setClass(GallaryPhotosActivity.this, RemoveSound.class);
    			break;
    		case 2:
    			i.setClass(GallaryPhotosActivity.this, AddSound.class);
    			break;
    		case 3:
    			i.setClass(GallaryPhotosActivity.this, ExtractMp3.class);
    			break;
    		default:
    			i.setClass(GallaryPhotosActivity.this, ExtractPhoto.class);
    			break;
    		}

    		startActivity(i);
    		finish();	
    	}
    	
    }
}

/**
 * Binds each MediaObject to a row showing its thumbnail, path and duration. The loader is copied
 * from the static imgLoader at construction, so the adapter must be created after initImageLoader.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

    private Context context;
    private ArrayList<MediaObject> videos;
    private ImageLoader imageLoader;
    private Typeface typefaceTitle;
    public  RecyclerViewAdapter(GallaryPhotosActivity activity, ArrayList<MediaObject> videos) {
        this.context = activity;
        this.videos=videos;
        this.imageLoader=imgLoader;
        
        Typeface.createFromAsset(context.getAssets(), FileUtils.appFontTitle);
        
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, null);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
    	// A fresh options object is built on every bind. Null or empty URIs show the trans
    	// drawable, the view is cleared first so a recycled row never shows an old thumbnail,
    	// decoding subsamples by a power of two, and loading waits 100 ms.
    	imageLoader.displayImage(videos.get(position).getvideouri(), holder.thumbView, new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.trans).cacheInMemory(true)
        .cacheOnDisk(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
        .delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer())
        .build());
    	holder.nameText.setText(videos.get(position).getPath());
    	// Concatenating with an empty string turns the duration into text; an int passed straight
    	// to setText would be read as a string resource id.
    	holder.durationText.setText(""+videos.get(position).getDuration());
        
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }
}

}
