/*
 * Lets the user lay up to twelve stickers over a base picture and save the composed screen as a
 * JPEG. The base picture comes either from AppConstant.saveBmp when AppConstant.IsCamera is set,
 * or from an image the user picks, which GPUImageView renders through a colour-invert filter,
 * writes to a temporary file and hands back through onPictureSaved as the background of the main
 * layout. Each sticker slot is one index into four parallel arrays filled by defineSticker, and
 * currentSticker ties the opacity seek bar to the last slot touched or filled. Saving renders the
 * main layout into a bitmap, writes it to the destination folder, asks the media scanner to index
 * it and opens FinalPage, with AppConstant fields carrying paths and bitmaps between steps and
 * screens.
 */
package com.king.world.game.xray.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageView.OnPictureSavedListener;

@SuppressLint("NewApi")
public class SaveActivity extends Activity implements OnClickListener,OnPictureSavedListener,OnItemClickListener{

	/**
	 * Parallel arrays of length 12, indexed by sticker slot: the selection frame, the sticker
	 * picture and the close icon of slot i all live at index i.
	 */
	ImageView squaresticker[],sticker[],stickercross[];
	/**
	 * stickerlayout[i] is the container holding slot i's views; main is the layout whose
	 * background is the base picture and which is captured on save.
	 */
	RelativeLayout stickerlayout[],main;
	/**
	 * Slot the opacity seek bar acts on; set by touching a slot's frame or by choosing a sticker
	 * from the gallery.
	 */
	int currentSticker=0;
	LinearLayout seekbarView;
	/**
	 * True when external storage is mounted, which decides whether the output folders live there
	 * or in app-private directories.
	 */
	boolean isPresent;
	File  destination,temp_destination;
	SeekBar opacity_seekbar;
	Gallery commonGallery;
	Dialog confirmDialog;
	private GPUImageView mGPUImageView;
	/**
	 * Request code matched in onActivityResult to recognise the image picker's result.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private GPUImageFilter mFilter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Any exception during setup is caught below and sends the user back to MainActivity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_save);
			findViewById(R.id.button_save).setOnClickListener(this);
			
			findViewById(R.id.button_sticker).setOnClickListener(
					this);
			main=(RelativeLayout)findViewById(R.id.main);
			commonGallery = (Gallery) findViewById(R.id.commonGallery);
			
			opacity_seekbar=(SeekBar)findViewById(R.id.opacity_seekbar);
			seekbarView=(LinearLayout)findViewById(R.id.seekbarView);

			opacity_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						// progress is passed straight to ImageView.setAlpha(int), which expects 0
						// (invisible) to 255 (opaque); a currentSticker outside 0..11 matches no
						// branch and changes nothing.
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							if (currentSticker == 0) {
								sticker[0].setAlpha(progress);
							}
							if (currentSticker == 1) {
								sticker[1].setAlpha(progress);
							}
							if (currentSticker == 2) {
								sticker[2].setAlpha(progress);
							}
							if (currentSticker == 3) {
								sticker[3].setAlpha(progress);
							}
							if (currentSticker == 4) {
								sticker[4].setAlpha(progress);
							}
							if (currentSticker == 5) {
								sticker[5].setAlpha(progress);
							}
							if (currentSticker == 6) {
								sticker[6].setAlpha(progress);
							}
							if (currentSticker == 7) {
								sticker[7].setAlpha(progress);
							}
							if (currentSticker == 8) {
								sticker[8].setAlpha(progress);
							}
							if (currentSticker == 9) {
								sticker[9].setAlpha(progress);
							}
							if (currentSticker == 10) {
								sticker[10].setAlpha(progress);
							}
							if (currentSticker == 11) {
								sticker[11].setAlpha(progress);
							}
							
						}
					});
			

			// Storage choice: with external storage mounted, the folders become <external
			// storage>/<account_name>/<folder_name> and the same path with temp_folder_name.
			isPresent = Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED);
			
			if(isPresent)
			{
				destination = new File(Environment.getExternalStorageDirectory() 
						+ "/" + getString(R.string.account_name) + "/" + getString(R.string.folder_name));
				
				// mkdirs also creates the account_name parent when it is missing.
				if (! destination.exists())
				{
			           destination.mkdirs();
				}
				
				temp_destination = new File(Environment.getExternalStorageDirectory() 
						+ "/" + getString(R.string.account_name) + "/" + getString(R.string.temp_folder_name));
				
				if (! temp_destination.exists())
				{
			         temp_destination.mkdirs();
				}
			}
			else
			{
			 // Without external storage, getDir gives app-private directories named account_name +
			 // "_" + folder name, creating them if needed.
			 destination = getDir(getString(R.string.account_name)+"_"+getString(R.string.folder_name), Context.MODE_PRIVATE);
			 temp_destination = getDir(getString(R.string.account_name)+"_"+getString(R.string.temp_folder_name), Context.MODE_PRIVATE);
			}
			
			
			mGPUImageView = (GPUImageView)findViewById(R.id.gpuimage);
			// Must run before the listeners below, because it fills the arrays they index.
			defineSticker();
			
			// Touching a slot selects it: removesquare clears every slot's frame and close icon,
			// then only this slot gets them back and is raised above the other slots; returning
			// false leaves the event unconsumed so other handlers still receive it.
			squaresticker[0].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 0;
					removesquare();
					squaresticker[0].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[0].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[0].bringToFront();
					main.invalidate();
					return false;
				}
			});
			// Same selection steps as slot 0, for slot 1; the next ten listeners repeat them for
			// slots 2 to 11.
			squaresticker[1].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 1;
					removesquare();
					squaresticker[1].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[1].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[1].bringToFront();
					main.invalidate();
					return false;
				}
			});
			squaresticker[2].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 2;
					removesquare();
					squaresticker[2].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[2].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[2].bringToFront();
					main.invalidate();
					return false;
				}
			});
			squaresticker[3].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 3;
					removesquare();
					squaresticker[3].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[3].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[3].bringToFront();
					main.invalidate();
					return false;
				}
			});
			squaresticker[4].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 4;
					removesquare();
					squaresticker[4].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[4].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[4].bringToFront();
					main.invalidate();
					return false;
				}
			});
			
			squaresticker[5].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 5;
					removesquare();
					squaresticker[5].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[5].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[5].bringToFront();
					main.invalidate();
					return false;
				}
			});
			
			squaresticker[6].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 6;
					removesquare();
					squaresticker[6].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[6].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[6].bringToFront();
					main.invalidate();
					return false;
				}
			});
			
			squaresticker[7].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 7;
					removesquare();
					squaresticker[7].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[7].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[7].bringToFront();
					main.invalidate();
					return false;
				}
			});
			
			squaresticker[8].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 8;
					removesquare();
					squaresticker[8].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[8].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[8].bringToFront();
					main.invalidate();
					return false;
				}
			});
			
			squaresticker[9].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 9;
					removesquare();
					squaresticker[9].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[9].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[9].bringToFront();
					main.invalidate();
					return false;
				}
			});
			
			squaresticker[10].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 10;
					removesquare();
					squaresticker[10].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[10].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[10].bringToFront();
					main.invalidate();
					return false;
				}
			});
			
			squaresticker[11].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					currentSticker = 11;
					removesquare();
					squaresticker[11].setImageDrawable(getResources().getDrawable(R.drawable.square));
					stickercross[11].setImageDrawable(getResources().getDrawable(R.drawable.stickericon));
					stickerlayout[11].bringToFront();
					main.invalidate();
					return false;
				}
			});
			
			// Camera path: the bitmap prepared before this screen becomes main's background
			// directly and the GPU view is hidden.
			if (AppConstant.IsCamera)
			{
				mGPUImageView.setVisibility(View.GONE);
				main.setBackground(new BitmapDrawable(AppConstant.saveBmp));
			}
			else
			{
				// Picker path: the base picture arrives later in onActivityResult, then
				// handleImage and onPictureSaved.
				mGPUImageView.setVisibility(View.VISIBLE);
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
			}

		} catch (Exception e) {
			// A screen that failed to set up cannot edit or save, so it goes back home.
			Log.e("TAG", "Error setting up the editor", e);
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
		}

	}

	/**
	 * Clears the frame and close-icon images of all twelve slots so no slot looks selected; also
	 * called just before capture so these marks stay out of the saved JPEG.
	 */
	public void removesquare() {
		squaresticker[0].setImageBitmap(null);
		squaresticker[1].setImageBitmap(null);
		squaresticker[2].setImageBitmap(null);
		squaresticker[3].setImageBitmap(null);
		squaresticker[4].setImageBitmap(null);
		squaresticker[5].setImageBitmap(null);
		squaresticker[6].setImageBitmap(null);
		squaresticker[7].setImageBitmap(null);
		squaresticker[8].setImageBitmap(null);
		squaresticker[9].setImageBitmap(null);
		squaresticker[10].setImageBitmap(null);
		squaresticker[11].setImageBitmap(null);
		
		stickercross[0].setImageBitmap(null);
		stickercross[1].setImageBitmap(null);
		stickercross[2].setImageBitmap(null);
		stickercross[3].setImageBitmap(null);
		stickercross[4].setImageBitmap(null);
		stickercross[5].setImageBitmap(null);
		stickercross[6].setImageBitmap(null);
		stickercross[7].setImageBitmap(null);
		stickercross[8].setImageBitmap(null);
		stickercross[9].setImageBitmap(null);
		stickercross[10].setImageBitmap(null);
		stickercross[11].setImageBitmap(null);
		
	}

	/**
	 * Looks up the twelve slots' views; layout ids are numbered from 1, array indices from 0, so
	 * stickersquare1 goes to squaresticker[0].
	 */
	public void defineSticker() {

		squaresticker = new ImageView[12];
		squaresticker[0] = (ImageView) findViewById(R.id.stickersquare1);
		squaresticker[1] = (ImageView) findViewById(R.id.stickersquare2);
		squaresticker[2] = (ImageView) findViewById(R.id.stickersquare3);
		squaresticker[3] = (ImageView) findViewById(R.id.stickersquare4);
		squaresticker[4] = (ImageView) findViewById(R.id.stickersquare5);
		squaresticker[5] = (ImageView) findViewById(R.id.stickersquare6);
		squaresticker[6] = (ImageView) findViewById(R.id.stickersquare7);
		squaresticker[7] = (ImageView) findViewById(R.id.stickersquare8);
		squaresticker[8] = (ImageView) findViewById(R.id.stickersquare9);
		squaresticker[9] = (ImageView) findViewById(R.id.stickersquare10);
		squaresticker[10] = (ImageView) findViewById(R.id.stickersquare11);
		squaresticker[11] = (ImageView) findViewById(R.id.stickersquare12);

		
		
		stickerlayout = new RelativeLayout[12];
		stickerlayout[0] = (RelativeLayout) findViewById(R.id.layoutsticker1);
		stickerlayout[1] = (RelativeLayout) findViewById(R.id.layoutsticker2);
		stickerlayout[2] = (RelativeLayout) findViewById(R.id.layoutsticker3);
		stickerlayout[3] = (RelativeLayout) findViewById(R.id.layoutsticker4);
		stickerlayout[4] = (RelativeLayout) findViewById(R.id.layoutsticker5);
		stickerlayout[5] = (RelativeLayout) findViewById(R.id.layoutsticker6);
		stickerlayout[6] = (RelativeLayout) findViewById(R.id.layoutsticker7);
		stickerlayout[7] = (RelativeLayout) findViewById(R.id.layoutsticker8);
		stickerlayout[8] = (RelativeLayout) findViewById(R.id.layoutsticker9);
		stickerlayout[9] = (RelativeLayout) findViewById(R.id.layoutsticker10);
		stickerlayout[10] = (RelativeLayout) findViewById(R.id.layoutsticker11);
		stickerlayout[11] = (RelativeLayout) findViewById(R.id.layoutsticker12);
		

		// Each container gets its own MultiTouchListener, which handles touch gestures on that
		// slot's layout.
		stickerlayout[0].setOnTouchListener(new MultiTouchListener());
		stickerlayout[1].setOnTouchListener(new MultiTouchListener());
		stickerlayout[2].setOnTouchListener(new MultiTouchListener());
		stickerlayout[3].setOnTouchListener(new MultiTouchListener());
		stickerlayout[4].setOnTouchListener(new MultiTouchListener());
		stickerlayout[5].setOnTouchListener(new MultiTouchListener());
		stickerlayout[6].setOnTouchListener(new MultiTouchListener());
		stickerlayout[7].setOnTouchListener(new MultiTouchListener());
		stickerlayout[8].setOnTouchListener(new MultiTouchListener());
		stickerlayout[9].setOnTouchListener(new MultiTouchListener());
		stickerlayout[10].setOnTouchListener(new MultiTouchListener());
		stickerlayout[11].setOnTouchListener(new MultiTouchListener());

		sticker = new ImageView[12];
		sticker[0] = (ImageView) findViewById(R.id.sticker1);
		sticker[1] = (ImageView) findViewById(R.id.sticker2);
		sticker[2] = (ImageView) findViewById(R.id.sticker3);
		sticker[3] = (ImageView) findViewById(R.id.sticker4);
		sticker[4] = (ImageView) findViewById(R.id.sticker5);
		sticker[5] = (ImageView) findViewById(R.id.sticker6);
		sticker[6] = (ImageView) findViewById(R.id.sticker7);
		sticker[7] = (ImageView) findViewById(R.id.sticker8);
		sticker[8] = (ImageView) findViewById(R.id.sticker9);
		sticker[9] = (ImageView) findViewById(R.id.sticker10);
		sticker[10] = (ImageView) findViewById(R.id.sticker11);
		sticker[11] = (ImageView) findViewById(R.id.sticker12);

		stickercross = new ImageView[12];
		stickercross[0] = (ImageView) findViewById(R.id.stickercross1);
		stickercross[1] = (ImageView) findViewById(R.id.stickercross2);
		stickercross[2] = (ImageView) findViewById(R.id.stickercross3);
		stickercross[3] = (ImageView) findViewById(R.id.stickercross4);
		stickercross[4] = (ImageView) findViewById(R.id.stickercross5);
		stickercross[5] = (ImageView) findViewById(R.id.stickercross6);
		stickercross[6] = (ImageView) findViewById(R.id.stickercross7);
		stickercross[7] = (ImageView) findViewById(R.id.stickercross8);
		stickercross[8] = (ImageView) findViewById(R.id.stickercross9);
		stickercross[9] = (ImageView) findViewById(R.id.stickercross10);
		stickercross[10] = (ImageView) findViewById(R.id.stickercross11);
		stickercross[11] = (ImageView) findViewById(R.id.stickercross12);
		
		
		// The close icon of slot i hides only that slot's container; the slot can be filled again
		// from the gallery.
		stickercross[0].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(0);
				
			}
		});
		
		stickercross[1].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(1);
				
			}
		});
		
		stickercross[2].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(2);
				
			}
		});
		
		stickercross[3].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(3);
				
			}
		});
		
		stickercross[4].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(4);
				
			}
		});
		
		stickercross[5].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(5);
				
			}
		});
		
		stickercross[6].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(6);
				
			}
		});
		
		stickercross[7].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(7);
				
			}
		});
		
		stickercross[8].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(8);
				
			}
		});
		
		stickercross[9].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(9);
				
			}
		});
		
		stickercross[10].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(10);
				
			}
		});
		
		stickercross[11].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stickergone(11);
				
			}
		});

	}
	
	/**
	 * GONE means the slot is neither drawn nor laid out, so it is also left out of the saved
	 * capture; its bitmap stays in sticker[pos] until setsticker replaces it.
	 */
	public void stickergone(int pos)
	{	
		stickerlayout[pos].setVisibility(View.GONE);
	}

	/**
	 * Fills slot pos with bit: clears all selection marks, shows the slot, marks it as selected
	 * and raises it so the newest sticker is drawn above the others.
	 */
	public void setsticker(int pos, int rId,Bitmap bit) {
		try
		{
		removesquare();
		stickerlayout[pos].setVisibility(View.VISIBLE);
		squaresticker[pos].setImageDrawable(getResources().getDrawable(
				R.drawable.square));
		stickercross[pos].setImageDrawable(getResources().getDrawable(
				R.drawable.stickericon));
		sticker[pos].setImageBitmap(bit);
		stickerlayout[pos].bringToFront();
		main.invalidate();
		
		}
		catch (Exception e) {
			e.toString();
		}
	}
	
	/**
	 * A picked image goes to handleImage; a cancelled pick leaves no base picture, so the screen
	 * returns to MainActivity. Other request codes go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (resultCode == RESULT_OK) {
				handleImage(data.getData());
			} else {
				Intent i = new Intent(
						getApplicationContext(),
						MainActivity.class);
				startActivity(i);
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Builds a new confirmation dialog on each call. "Yes" captures and saves, "No" returns to
	 * MainActivity without saving.
	 */
	public void SaveDialog()
	{
		
		try {
			
			confirmDialog = new Dialog(SaveActivity.this);
			confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			confirmDialog.setContentView(R.layout.custom_dialog);
			Button yes = (Button) confirmDialog.findViewById(R.id.btyes);
			Button no = (Button) confirmDialog.findViewById(R.id.btno);
			yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					
					// Selection marks are cleared first so the frame and close icon of the
					// selected slot are not drawn into the capture.
					removesquare();
					AppConstant.finalBmp = loadBitmapFromView(main);
					// File name is the current time in milliseconds, e.g. 1234567890123.jpg, so
					// saves made at different milliseconds get different names.
					String filenm = (String.valueOf(Calendar.getInstance().getTimeInMillis())) + ".jpg";
					saveImg(AppConstant.finalBmp, filenm);
				}
			});
			no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					confirmDialog.dismiss();
					Intent i = new Intent(
							getApplicationContext(),
							MainActivity.class);
					startActivity(i);
					finish();
				}
			});
			
			Window window = confirmDialog.getWindow();
		    // WRAP_CONTENT sizes the dialog to its custom layout; the transparent window
		    // background above lets that layout's own shape show.
		    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		    window.setGravity(Gravity.CENTER);
			
			// Showing a dialog on an activity that is finishing can throw, so the dialog is shown
			// only while this screen is still active.
			if (!SaveActivity.this.isFinishing())
			{
				confirmDialog.show();
			}
			
		} 
		catch (Exception e) {
			e.toString();
		}
		
	}
	

	/**
	 * Called by GPUImageView once the filtered image has been written to AppConstant.TempPath; a
	 * downsampled copy becomes main's background, the temporary file is deleted and the media
	 * scanner is told about the path.
	 */
	@Override
	public void onPictureSaved(Uri uri) 
	{
		mGPUImageView.setVisibility(View.GONE);
		main.setBackground(new BitmapDrawable(decodeFile(new File(AppConstant.TempPath))));
		new File(AppConstant.TempPath).delete();
		RefreshGallery(AppConstant.TempPath);
	}
	
	/**
	 * Stores the path in AppConstant.TempPath, which onPictureSaved reads back, and registers this
	 * activity as the save listener.
	 */
	public void saveGalleryImage(String path) {
		AppConstant.TempPath = path;
		mGPUImageView.saveToPictures(AppConstant.TempPath,this);
		
		RefreshGallery(AppConstant.TempPath);
	}

	/**
	 * Decodes in two passes: the first reads only the size, the second decodes with a power-of-two
	 * sample size. Example: 2000x1500 gives 1000x750 at scale 1 and 500x375 at scale 2, both at
	 * least 340, so scale becomes 4; at 4, 2000/4/2 = 250 is below 340, so the decode uses 4 and
	 * yields about 500x375.
	 */
	public Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		BitmapFactory.Options options;
		try {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			final int REQUIRED_SIZE = 340;
			int width_tmp = options.outWidth, height_tmp = options.outHeight;
			int scale = 1;
			// Doubling stops as soon as either side would fall below 340 after the next halving,
			// so an image whose shorter side is under 680 is decoded at full size.
			while (true) {
				if (width_tmp / scale / 2 < REQUIRED_SIZE
						|| height_tmp / scale / 2 < REQUIRED_SIZE) {
					break;
				}
				scale *= 2;
			}
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;
			in = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(in, null,
					options2);
			in.close();
		} catch (IOException e) {
			e.toString();
		}
		// Null when opening or reading the file throws an IOException.
		return bitmap;
	}
	
	/**
	 * ImagePath is set before the write. If the write fails, the screen stays here and says so,
	 * so FinalPage never opens on a file that does not exist.
	 */
	public void saveImg(Bitmap finalBitmap,String name)
	{
		// Recreated here in case the folder was removed after onCreate made it.
		if (!destination.exists())
		{
			  destination.mkdirs();
		}
		 
		try 
		{
			// Stored in AppConstant.ImagePath for FinalPage to read; the full path is
			// <destination>/<name>.
			AppConstant.ImagePath = destination.toString()+ "/" + name;
			FileOutputStream fos = new FileOutputStream(AppConstant.ImagePath);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			try
			{
				// JPEG at quality 90. JPEG has no alpha channel, so transparency in the capture is
				// not kept. compress reports a failed write by returning false.
				if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos))
				{
					throw new IOException("JPEG not written");
				}
				
				// Pushes buffered bytes to the file before close; the finally block below closes
				// the stream whether or not compress succeeded.
				bos.flush();
			}
			finally
			{
				bos.close();
			}
			
		}
		catch (Exception e) 
		{
			 // On any failure the dialog closes, a toast is shown and the method returns, so the
			 // user stays on this screen with the stickers as they were.
			 Log.w("TAG", "Error saving image file: " + e.getMessage());
			 confirmDialog.dismiss();
			 Toast.makeText(this, "Could not save the picture", Toast.LENGTH_LONG).show();
			 return;
		}
		
		// Reached only after a complete write: the file is indexed, then FinalPage opens and this
		// screen finishes.
		RefreshGallery(AppConstant.ImagePath);
		
		confirmDialog.dismiss();
		Intent i = new Intent(
				getApplicationContext(),
				FinalPage.class);
		startActivity(i);
		finish();
	}
		
	/**
	 * Makes the file at path visible to gallery apps: from KitKat on by scanning that single file,
	 * before that by broadcasting MEDIA_MOUNTED with the file's URI.
	 */
	public void RefreshGallery(String path)
	{
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// Ask the media scanner to index the file
		    Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    File f1 = new File(path);
		    Uri contentUri = Uri.fromFile(f1);
		    mediaScanIntent.setData(contentUri);
		    this.sendBroadcast(mediaScanIntent);
		}
		else 
		{
			File f1 = new File(path);
		    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.fromFile(f1)));	
		} 
			
	}
	
	/**
	 * The save button opens the confirmation dialog; the sticker button toggles the sticker
	 * gallery, setting a fresh adapter each time the gallery is shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.button_save:
			SaveDialog();
			break;
		case R.id.button_sticker: {
			if (commonGallery.getVisibility() == View.GONE)
			{
				commonGallery.setVisibility(View.VISIBLE);
				commonGallery.bringToFront();
				LoadStickers();
			}	
			else
				commonGallery.setVisibility(View.GONE);
		}
			break;
		}
		
	}
	
	
	/**
	 * Draws v and its visible children, background included, into a new ARGB_8888 bitmap using 4
	 * bytes per pixel, e.g. 1080x1920 takes 8,294,400 bytes.
	 */
	public static Bitmap loadBitmapFromView(View v) {
	    // A view that has not been measured yet is measured and laid out at the origin first, so
	    // the bitmap gets a size from that measurement.
	    if (v.getMeasuredHeight() <= 0) {
	        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	        v.draw(c);
	        return b;
	    }
	    // Already measured: the capture uses the view's current on-screen size and position.
	    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	    v.draw(c);
	    return b;
	}

	
	/**
	 * Fills the gallery from StickerAdapter; item clicks come back to onItemClick.
	 */
	private void LoadStickers() {
		commonGallery.setAdapter(new StickerAdapter(this));
		commonGallery.setOnItemClickListener(this);
	}

	/**
	 * The gallery position picks both the drawable in AppConstant.stickerSrc and the slot, so item
	 * 3 always fills slot 3 and choosing it again replaces that sticker. currentSticker is set
	 * afterwards so the seek bar controls the sticker just placed.
	 */
	@Override
	public void onItemClick(AdapterView<?> adaptor, View view, int selPosition,long id) {

		seekbarView.setVisibility(View.VISIBLE);
		Bitmap bit = BitmapFactory.decodeResource(getResources(), AppConstant.stickerSrc[selPosition]);
		setsticker(selPosition, selPosition,bit);
		currentSticker = selPosition;

	}
	
	
	/**
	 * Shows the picked image through an invert filter, then writes the rendered result to <temp
	 * folder>/<milliseconds>.jpg; the finished file comes back through onPictureSaved.
	 */
	private void handleImage(final Uri selectedImage) {
		mGPUImageView.setImage(selectedImage);
		mFilter = new GPUImageColorInvertFilter();
		mGPUImageView.setFilter(mFilter);
		mGPUImageView.requestRender();
		String filename = (temp_destination.toString() + "/" + (String.valueOf(Calendar
				.getInstance().getTimeInMillis()))) + ".jpg";
		saveGalleryImage(filename);
	}
	
	
	@Override
	public void onBackPressed() {
		// Back opens the save confirmation instead of leaving directly; choosing "No" there
		// returns to MainActivity.
		SaveDialog();
	}

}
