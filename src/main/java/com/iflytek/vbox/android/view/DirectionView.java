/*
 * Builds the dance-direction screen: a vertical list of DirectionItemView rows, plus the ordered
 * clip list in sounds. The direction string is cut into rows of eight characters, or four
 * two-digit codes, and each row is both drawn and turned into clips. Clips are added in a fixed
 * order: the first help prompt, then for each row its numbered announcement, each step with flag
 * false, the third help prompt and each step again with flag true, and finally the closing prompt.
 * loadBaseSounds must run first, because it inflates the container and opens the shared help
 * descriptors that setupDirections reuses.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.vbox.android.pojo.SoundClip;
import com.solvirio.android.R;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 方向识别人机交互图标布局
 *
 */
public class DirectionView extends LinearLayout {

	private LinearLayout container;
	/**
	 * Sized rows by 4 in setupDirections; each loadStepSound call stores a new five-element array
	 * in its row.
	 */
	private AssetFileDescriptor[][] soundDescriptors;
	private AssetFileDescriptor helpSound1, helpSound3, overSound;
	/**
	 * Clips are kept in the order they were added, so the sequence of add calls in this class sets
	 * the prompt order.
	 */
	public List<SoundClip> sounds = new ArrayList<SoundClip>();
	
	private AssetManager assets;
	
	/**
	 * No direction string is given here, so sounds holds only the first help prompt.
	 */
	public DirectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.assets = context.getAssets();
		loadBaseSounds(context);
	}

	public DirectionView(Context context, String directions) {
		super(context);
		this.assets = context.getAssets();
		loadBaseSounds(context);
		setupDirections(context, directions);
	}

	/**
	 * If an openFd call fails, the stack trace is printed and that descriptor and the ones after
	 * it stay null; the first help clip is still added.
	 */
	private void loadBaseSounds(Context context){
		View.inflate(context, R.layout.linearlayout, this);
		container = (LinearLayout) findViewById(R.id.linearlayout);
		try {
			helpSound1 = assets.openFd("sound/dancehelp1.mp3");
			helpSound3 = assets.openFd("sound/dancehelp3.mp3");
			overSound = assets.openFd("sound/danceover.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// This makes the first help prompt the first clip in every list.
		sounds.add(new SoundClip(helpSound1));
	}
	/**
	 * 初始化布局
	 *
	 */
	private void setupDirections(Context context , String direction) {
		int rows=0;
        // For odd lengths rows stays 0, so no rows are built and sounds ends with only the first
        // help prompt and the closing prompt. For even lengths rows is the ceiling of length over
        // 8: 8 characters give 1 row and 10 give 2.
        if(direction.length()%2==0){//偶数个字符，每8个字符一行
        	if(direction.length()%8 == 0)
        	    rows =  direction.length()/8;
        	else
        		rows = (direction.length()/8+1);
        }
        
        int[] dims = {rows,4}; 
        // Creates a rows-by-4 AssetFileDescriptor array from the dims pair.
        soundDescriptors = (AssetFileDescriptor[][]) Array.newInstance(AssetFileDescriptor.class,dims);
        String[] text = new String[rows];
		 // Rows are cut in slices of eight characters and the last slice may be shorter, so
		 // "1011000110" gives "10110001" and "10".
		 for(int i=0;i<rows&&direction.length()>i*8;i++){
		    	if(i*8+8>direction.length()){
		    		 text[i] = direction.substring(i*8,direction.length());
		    	}else{
		    		 text[i] = direction.substring(i*8, i*8+8);
		    	}
		 }
		 // For "1000" the clips become help1, dancehelp2-1, left, up, help3, left, up and
		 // danceover.
		 for(int i=0;i<text.length;i++){
			 // The index i sets the row's group number and its shading.
			 DirectionItemView itemView = new DirectionItemView(context,i,text[i]);
			 container.addView(itemView);
			 
			 String s_temp = text[i];
			 // Rows 0 to 19 get the announcement dancehelp2-(i+1); row 20 and above get none.
			 switch (i) {
			case 0:
				try {
					sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-1.mp3")));
				} catch (IOException e1) {
					
					e1.printStackTrace();
				}
				break;
			 case 1:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-2.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 2:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-3.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 3:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-4.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 4:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-5.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 5:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-6.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 6:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-7.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 7:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-8.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 8:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-9.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 9:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-10.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 10:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-11.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 11:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-12.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 12:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-13.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 13:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-14.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 14:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-15.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 15:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-16.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 16:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-17.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 17:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-18.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 18:
					try {
						sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-19.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 case 19:
				 	try {
				 		sounds.add(new SoundClip(assets.openFd("sound/dancehelp2-20.mp3")));
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
					break;
			 default:
				 	break;
			 }
			
			// Every slice of an even-length input has an even length, because eight is even.
			if(s_temp.length()%2==0){
				int[] img = new int[s_temp.trim().length()/2];
	        	for(int j=0;s_temp.length()>j*2;j++){
	    			img[j] = Integer.parseInt(s_temp.substring(j*2, j*2+2));
	    		}
				
	        	// First pass: each step is added with flag false.
	        	for(int j=0;j<img.length;j++){
					loadStepSound(i,j, img[j],false);
				}
	        	
	        	// The third help prompt separates the two passes over the same steps.
	        	sounds.add(new SoundClip(helpSound3));
				
	        	// Second pass: the same steps are added again with flag true.
	        	for(int j=0;j<img.length;j++){
					loadStepSound(i,j, img[j],true);
				}	
			}
		 }
		 // The closing prompt always comes last, even when no rows were built.
		 sounds.add(new SoundClip(overSound));
	}

	/**
	 * Maps one code to its voice prompt, using the same codes DirectionItemView uses for icons: 10
	 * is left, 11 right, 0 up and 1 down. Any other code adds no clip but still stores an empty
	 * array for the row. Each matched asset is opened twice, once for the row array and once for
	 * the clip.
	 */
	private void loadStepSound(int pnum,int cnum, int s, boolean flag) {
		try {
			AssetFileDescriptor[] remain = new AssetFileDescriptor[5];
			switch (s) {
			case 10:
				remain[cnum] = assets.openFd("sound/dancehelpleft.mp3");
				sounds.add(new SoundClip(assets.openFd("sound/dancehelpleft.mp3"), flag));
				break;
			case 11:
				remain[cnum] = assets.openFd("sound/dancehelpright.mp3");
				sounds.add(new SoundClip(assets.openFd("sound/dancehelpright.mp3"), flag));
				break;
			case 0:
				remain[cnum] = assets.openFd("sound/dancehelpup.mp3");
				sounds.add(new SoundClip(assets.openFd("sound/dancehelpup.mp3"), flag));
				break;
			case 1:
				remain[cnum] = assets.openFd("sound/dancehelpdown.mp3");
				sounds.add(new SoundClip(assets.openFd("sound/dancehelpdown.mp3"),flag));
				break;
			default:
				break;
			}
			soundDescriptors[pnum] = remain;
		} catch (IOException e) {
			// A failed open adds no clip and leaves the row entry unchanged.
			e.printStackTrace();
		}
	}

}
