/*
 * Shows one group of dance directions as a row with a label and up to five icon slots, inflated
 * from direction_layout. The index/direction constructor hides the fifth slot, numbers the group
 * from one and shades odd and even groups differently. It then reads the direction string as
 * two-digit codes and gives each code an icon in the slot at its position.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 方向识别人机交互图标布局
 *
 */
public class DirectionItemView extends LinearLayout {

	private ImageView imgOne;
	private ImageView imgTwo;
	private ImageView imgThree;
	private ImageView imgFour;
	private ImageView imgFive;
	private LinearLayout imgOneLayout;
	private LinearLayout imgTwoLayout;
	private LinearLayout imgThreeLayout;
	private LinearLayout imgFourLayout;
	private LinearLayout imgFiveLayout;
	private TextView groupLabel;
	private LinearLayout rootLayout;
	
	private List<ImageView> imgs = new ArrayList<ImageView>();
	
	/**
	 * Used when inflated from XML; a count of 5 matches no case in initViews, so all five slots
	 * stay visible and no label or icon is set.
	 */
	public DirectionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, 5);
	}

	/**
	 * Four slots match the eight characters, or four codes, that DirectionView passes to each row.
	 */
	public DirectionItemView(Context context, int index, String direction) {
		super(context);
		initViews(context, 4);
		// Group numbers start at one, so index 0 gives 第1组：.
		groupLabel.setText("第" + (index+1) + "组：");
		// Alpha runs from 0 to 255 and applies to the white background set in initViews; index 0
		// is group 1, which is odd and gets 25, while index 1 gets 51.
		if(0 != (index+1)%2){//奇数组为浅色背景
			rootLayout.getBackground().setAlpha(25);
		}else{//偶数组为深色背景
			rootLayout.getBackground().setAlpha(51);
		}
		setDirectionImages(direction);
	}

	/**
	 * 初始化布局
	 *
	 */
	private void initViews(Context context, int imgCount) {
		View.inflate(context, R.layout.direction_layout, this);
		rootLayout = (LinearLayout) findViewById(R.id.direction_layout);
		rootLayout.setBackgroundColor(Color.WHITE);
		groupLabel = (TextView) findViewById(R.id.direction_text);
		imgOne = (ImageView) findViewById(R.id.direction_img_one);
		imgTwo = (ImageView) findViewById(R.id.direction_img_two);
		imgThree = (ImageView) findViewById(R.id.direction_img_three);
		imgFour = (ImageView) findViewById(R.id.direction_img_four);
		imgFive = (ImageView) findViewById(R.id.direction_img_five);
		
		imgOneLayout = (LinearLayout) findViewById(R.id.direction_img_one_layout);
		imgTwoLayout = (LinearLayout) findViewById(R.id.direction_img_two_layout);
		imgThreeLayout = (LinearLayout) findViewById(R.id.direction_img_three_layout);
		imgFourLayout = (LinearLayout) findViewById(R.id.direction_img_four_layout);
		imgFiveLayout = (LinearLayout) findViewById(R.id.direction_img_five_layout);
		// A count of n hides slots n+1 to 5; any count outside 1 to 4 hides none.
		switch (imgCount) {
		case 4:
			imgFiveLayout.setVisibility(View.GONE);
			break;
		case 3:
			imgFiveLayout.setVisibility(View.GONE);
			imgFourLayout.setVisibility(View.GONE);
			break;
		case 2:
			imgFiveLayout.setVisibility(View.GONE);
			imgFourLayout.setVisibility(View.GONE);
			imgThreeLayout.setVisibility(View.GONE);
			break;
		case 1:
			imgFiveLayout.setVisibility(View.GONE);
			imgFourLayout.setVisibility(View.GONE);
			imgThreeLayout.setVisibility(View.GONE);
			imgTwoLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}

	/**
	 * 设置每项布局的图标
	 *
	 */
	private void setDirectionImages(String direction){
        // Odd-length input is skipped whole, so the icons stay as the layout set them.
        if(direction.length()%2==0){
        	// Surrounding spaces are trimmed before the codes are read, and the loop stays
        	// within the array.
        	direction = direction.trim();
        	int[] img = new int[direction.length()/2];
        	for(int i=0;img.length>i;i++){
    			// Each pair of characters is one code, so "1000" gives {10, 0}.
    			img[i] = Integer.parseInt(direction.substring(i*2, i*2+2));
    		}
        	StringBuffer helpText_1 = new StringBuffer();
			for(int i=0;i<img.length;i++){
				ImageView image = null;
				// Positions past the fifth map to no slot, so the null check below ignores extra
				// codes.
				switch (i) {
				case 0:
					image = imgOne;
					break;
				case 1:
					image = imgTwo;
					break;
				case 2:
					 image = imgThree;
					break;
				case 3:
					image = imgFour;
					break;
				case 4:
					image = imgFive;
					break;

				default:
					break;
				}
				if(null != image){
					// Codes 10, 11, 0 and 1 select left, right, up and down; any other value
					// leaves the slot's image unchanged.
					switch (img[i]) {
					case 10:
						image.setImageResource(R.drawable.dance_state_left);
						break;
					case 11:
						image.setImageResource(R.drawable.dance_state_right);
						break;
					case 0:
						image.setImageResource(R.drawable.dance_state_up);
						break;
					case 1:
						image.setImageResource(R.drawable.dance_state_down);
						break;
					default:
						break;
					}
				}
			}
    		
        }
        
	}
	
}
