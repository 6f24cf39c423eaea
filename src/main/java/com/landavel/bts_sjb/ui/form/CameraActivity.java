/*
 * Shows a full-screen camera preview, captures a JPEG, rotates it and stamps it with the current
 * address, the capture time and an employee logo, then lets the user add text before saving the
 * result and returning its path. onCreate runs initView, which opens the camera, picks matching
 * preview and picture sizes, builds the text popup and starts the logo download. primissionAsk
 * then starts the location client, whose listener keeps address current. A shutter press leads to
 * onPictureTaken, which fills originBitmap and bitmap and swaps the preview layer for the photo
 * layer. Touches on the photo set x1/y1 for addWord, and confirming writes bitmap to a file whose
 * path goes back to the caller.
 */
package com.landavel.bts_sjb.ui.form;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.EmployeeLogoGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdSend;
import com.landavel.bts_sjb.business.util.DDZGetJason;
import com.landavel.bts_sjb.business.util.DensityUtil;
import com.landavel.bts_sjb.business.util.ImageUtil;
import com.landavel.bts_sjb.ui.widget.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CameraActivity extends DDZTitleActivity implements Camera.AutoFocusCallback, Camera.PictureCallback{

	@ViewInject(R.id.sfv_preview)
	FrameLayout fl_camera;
	@ViewInject(R.id.btn_record)
	ImageView btnRecord;
	@ViewInject(R.id.btn_returnCamera)
	ImageView btn_returnCamera;
	@ViewInject(R.id.rl_camera)
	RelativeLayout rl_camera;
	@ViewInject(R.id.ll_photo)
	LinearLayout ll_photo;
	@ViewInject(R.id.btn_comfrim)
	ImageView btn_comfrim;
	@ViewInject(R.id.btn_cancel)
	ImageView btn_cancel;
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	LocationClient mLocClient;
	/**
	 * Requested together in primissionAsk; only ACCESS_FINE_LOCATION is checked before asking, and
	 * only the first grant result is read on return.
	 */
	final String[] LOCATIONGPS = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE};
	private final int ALLOW_PIC_LEN = 2000;

    private Camera camera = null;
    private SurfaceHolder holder;

    static BDLocation lastLocation;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Starts empty so a watermark made before any location fix gets an empty address; the listener
     * also turns a null address into "".
     */
    private String address = "";
    /**
     * originBitmap keeps the watermarked capture with no added text so returnImage can restore it;
     * bitmap is what is shown and saved, and addWord replaces it.
     */
    private Bitmap originBitmap;
    private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
		setContentView(R.layout.activity_camera);
						
		// Maps a touch in view coordinates to bitmap pixels by scaling with the bitmap-to-view
		// size ratio, e.g. a 1080 px wide bitmap in a 540 px wide view turns a touch at x=100 into
		// x1=200. Returning false lets the view go on handling the event, so the click that opens
		// the text popup still fires.
		findViewById(R.id.iv_image).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN ){
					float x1 = event.getX();
					float y1 = event.getY();
				    float bw = bitmap.getWidth();
				    float bh = bitmap.getHeight();
			        float iw = (float) iv_image.getRight() - iv_image.getLeft();
				    float ih = (float) iv_image.getBottom() - iv_image.getTop();
				    float beilvW = bw/iw;
				    float beilvH = bh/ih;
				    CameraActivity.this.x1 = x1*beilvW;
				    CameraActivity.this.y1 = y1*beilvH;
				    
				}
				return false;
			}
		});
		
        // Fields must be injected before initView, which uses fl_camera and the other injected
        // views.
        x.view().inject(this);
        initView();
		primissionAsk();
	}

    private void initView() {
		camera = Camera.open();
        CameraPreview mCameraPreview = new CameraPreview(CameraActivity.this, camera);
        this.fl_camera.addView(mCameraPreview);
        holder = mCameraPreview.getHolder();
        //添加参数
        Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        //设置自动聚焦
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Auto focus is set only when the camera lists it, and the try below lets setup go on if
        // the camera rejects the parameters.
        if(focusModes.contains("auto")){
        	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		// The current preview size bounds the search. The chosen size is applied to both preview
		// and picture, so the captured frame matches the preview.
		Size mSize = camera.getParameters().getPreviewSize();
        // Now that the size is known, set up the camera parameters.
        Parameters parameters2 = camera.getParameters();
		try {
	        Size previewSize = findFitPicResolution(camera, mSize);
	        parameters2.setPreviewSize(previewSize.width, previewSize.height);
	    	parameters2.setPictureSize(previewSize.width, previewSize.height);
			camera.setParameters(parameters2);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		// Full-screen focusable popup with INPUT_METHOD_NEEDED and ADJUST_RESIZE, so its EditText
		// can take the soft keyboard and stay visible above it.
		pop_float = View.inflate(this, R.layout.popup_add_word,
				null);
		pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
		popupWindow_float = new PopupWindow(pop_float,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_float.setFocusable(true);
		final EditText et_content = (EditText) pop_float.findViewById(R.id.et_content);
		pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow_float.dismiss();
				et_content.setText("");
			}
		});
		pop_float.findViewById(R.id.tv_confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow_float.dismiss();
						// Draws the text on the current photo and then clears the field for the
						// next entry.
						addWord(CameraActivity.this, et_content.getText().toString());
						et_content.setText("");
					}
				});
		// The logo loads asynchronously, and logoBitmap stays null until it arrives, so a picture
		// taken earlier is watermarked with a null logo.
		getEmployeeLogo();
    }
    
    // 选取不大于预览尺寸的最大照片尺寸，没有则沿用预览尺寸
    private android.hardware.Camera.Size findFitPicResolution(Camera camera, Size mSize) throws Exception {
		// Infers the list order by comparing the first and last widths and scans from the largest
		// size down, taking the first size whose width and height both fit. For example, with a
		// 1280x720 bound and [1920x1080, 1280x720, 640x480], it picks 1280x720. Equal end widths
		// are treated as ascending.
		int comparedW = mSize.width;
		int comparedH = mSize.height;
		android.hardware.Camera.Parameters parameters;
		parameters = camera.getParameters();
		List<android.hardware.Camera.Size> sizes = parameters
				.getSupportedPictureSizes();
		if (sizes != null && sizes.size() > 0) {
			if (sizes.get(0).width > sizes.get(sizes.size() - 1).width) {// 降序排列size
				for (android.hardware.Camera.Size size : sizes) {
					if ((comparedW >= size.width)
							&& (comparedH >= size.height)) {
						mSize = size;
						break;
					}
				}
			} else {// 升序排列size
				for (int idx = sizes.size() - 1; idx >= 0; idx--) {
					if ((comparedW >= sizes.get(idx).width)
							&& (comparedH >= sizes.get(idx).height)) {
						mSize = sizes.get(idx);
						break;
					}
				}
			}
		}
		return mSize;
	}

	@Event(value = { R.id.btn_record,R.id.btn_returnCamera,R.id.btn_cancel,R.id.btn_comfrim,R.id.iv_image,R.id.btn_word,R.id.sfv_preview})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_comfrim:
			Intent intent = new Intent();
			// saveFile writes and recycles the bitmaps first; its path is returned even if nothing
			// was written.
			intent.putExtra("file", saveFile());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_returnCamera:
			// Drops added text, restarts the preview, then hides the photo layer.
			returnImage();
			showCamera();
			hidePictrue();
			break;
		case R.id.btn_record:
			// Only the JPEG callback is passed, so the result arrives in onPictureTaken.
			camera.takePicture(null, null, this);
			break;
		case R.id.iv_image:
			// Shown centred, offset by 7 px horizontally and 112 px vertically.
			popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 7*16);
			break;
		case R.id.sfv_preview:
			// A tap on the preview asks for autofocus; onAutoFocus ignores the outcome.
			camera.autoFocus(this);
			break;
		case R.id.btn_word:
			popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 7*16);
		}
		}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}
    public void releaseCamera(){
    }
    
    private Camera getCamera() {
    	return Camera.open();
    }

    @Override
    protected void onDestroy() {
        // The location listener is unregistered and the camera is stopped and released here, not
        // in onPause.
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if (camera != null) {
			camera.stopPreview();
            camera.release();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The local bitmap shadows the field and holds the decoded frame. The frame is turned 90°
        // and watermarked, and both fields then point at that one watermarked image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        this.originBitmap = this.bitmap = ImageUtil.addWaterMark(this, rotateBitmap(bitmap, 90), address, System.currentTimeMillis(), logoBitmap);
        bitmap.recycle();
        iv_image.setImageBitmap(this.bitmap);
        showPictrue();
        // Stops the preview while the still is shown; showCamera restarts it.
        hideCamera();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
    /**
     * Rotates the whole bitmap by the given angle and returns a new one, e.g. 1920x1080 turned 90°
     * gives 1080x1920. createBitmap may return the source itself, in which case it must not be
     * recycled, so the source is only recycled when a new object came back. A null input gives
     * null.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {  
            return null;  
        }  
        int width = origin.getWidth();  
        int height = origin.getHeight();  
        Matrix matrix = new Matrix();  
        matrix.setRotate(alpha);  
        // 围绕原地进行旋转  
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);  
        if (newBM.equals(origin)) {  
            return newBM;  
        }  
        origin.recycle();  
        return newBM;
    }
    
    private void hideCamera(){
        rl_camera.setVisibility(View.GONE);
        camera.stopPreview();
    }
    
    private void showCamera(){
        rl_camera.setVisibility(View.VISIBLE);
        camera.startPreview();
    }

    private void showPictrue(){
        ll_photo.setVisibility(View.VISIBLE);
    }
    
    private void hidePictrue(){
        ll_photo.setVisibility(View.GONE);
    }
    PopupWindow popupWindow_float;
	View pop_float;
	private Bitmap logoBitmap;
    /**
     * Copies the current photo onto a new ARGB_8888 canvas and draws white 35dp text at (x1, y1),
     * which is the text baseline. With no touch recorded (both ≤ 0), the text is roughly centred:
     * for a 1080x1920 photo, 105 px text and "abc", x = 540 - 315/2 = 383 and y = 960 - 52 = 908.
     * The result becomes bitmap, so repeated calls stack text, and originBitmap is left unchanged.
     */
    public void addWord(Context context, String content){
        Bitmap newb = Bitmap.createBitmap( this.bitmap.getWidth(), this.bitmap.getHeight(), Config.ARGB_8888 );   
        int daySizePx = DensityUtil.dip2px(context, 35);
        Canvas canvas = new Canvas(newb); 
        Paint paint = new Paint();
        Typeface tf = Typeface.create("宋体", Typeface.NORMAL);
        paint.setColor(Color.WHITE);
        paint.setTypeface(tf);
        paint.setTextSize(daySizePx);
      //添加原图片
        canvas.drawBitmap(this.bitmap, 0, 0, paint);          
        
        if(x1<=0 && y1<= 0){
        	x1 = this.bitmap.getWidth()/2 - content.length()*daySizePx/2;
        	y1 = this.bitmap.getHeight()/2 - daySizePx/2;
        }
        canvas.drawText(content, x1, y1, paint);
        
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        this.bitmap = newb;
        iv_image.setImageBitmap(this.bitmap);
    }
    
    /**
     * Discards every text overlay and resets the position so the next addWord centres its text.
     */
    private void returnImage(){
        bitmap = originBitmap;
		x1 = 0;
		y1 = 0;
        iv_image.setImageBitmap(bitmap);
    }

    /********************百度地址*************/

    private float x1;
	private float y1;
    
    /**
     * Called after permission is granted, or directly below Android 6.0. The "all" address type is
     * what gives getAddrStr a street address, and coordinates are requested as gcj02.
     */
    private void initLocalAddr(){
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		if (mLocClient != null) {
			mLocClient.start();

		}
    }

    /**
     * 监听函数，有新位置的时候记录地址
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each location update overwrites the address used by the next capture.
            address = location.getAddrStr();
            if(address == null){
            	address = "";
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    /**
     * Writes bitmap as JPEG at quality 100 to a new media file path, then recycles both bitmaps,
     * since the activity finishes right after. A write failure is only printed and the path is
     * still returned.
     */
    private String saveFile(){
		String fileName= ImageUtil.getOutputMediaFileString();
        if (bitmap != null) {
            try {
                FileOutputStream fos = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                originBitmap.recycle();
                originBitmap = null;
                bitmap.recycle();
                bitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileName;
		
    }
    
  //6.0权限
	private void primissionAsk(){
		// Runtime permissions exist only from Android 6.0; request code 1 is matched in
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
			) {
				ActivityCompat.requestPermissions(this, LOCATIONGPS, 1);
			} else {
				initLocalAddr();
			}
		} else {
			initLocalAddr();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case 1:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initLocalAddr();
			}
			return;
		}
	}
	
	private void getEmployeeLogo(){
		OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
		onlyUserIdSend.userId = ddzCache.getAccountEncryId();
		
		final String json = onlyUserIdSend.getJsonString();
		
		DDZGetJason.getEnterpriseJasonData(CameraActivity.this, ddzCache.getEnterpriseUrl(), "/employee/getlogo", json, new IGetJason(){

			@Override
			public void onSuccess(String jsonString) {
				EmployeeLogoGet logoGet = new Gson().fromJson(jsonString, EmployeeLogoGet.class);
				// The logo is fetched only when rc is 0 and a non-empty URL came back.
				if(logoGet.rc == 0 && logoGet.logoUrl != null && logoGet.logoUrl.length() > 0){
					// Decodes the logo from the xUtils cache when a cached file exists, or else
					// from the downloaded file; errors and cancels leave logoBitmap as it was.
					Callback.CacheCallback<File> cb = new Callback.CacheCallback<File>() {
					    @Override
					    public boolean onCache(File result) {
					    	if(result != null){
					    		CameraActivity.this.logoBitmap = BitmapFactory.decodeFile(result.getPath());
					    		return true;
					    	}
					        return false;
					    }
					    @Override
					    public void onSuccess(File result) {
					    	logoBitmap = BitmapFactory.decodeFile(result.getPath());
					    }
					    @Override
					    public void onError(Throwable ex, boolean isOnCallback) {
					    }
					    @Override
					    public void onCancelled(Callback.CancelledException cex) {
					    }
					    @Override
					    public void onFinished() {
					    }
					};
					x.image().loadFile(logoGet.logoUrl, ImageOptions.DEFAULT, cb);
				
				}
			}
			
		});
	}
}
