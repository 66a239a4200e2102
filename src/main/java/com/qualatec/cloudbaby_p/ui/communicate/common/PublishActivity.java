/*
 * Base screen for composing a post of text, photos and target classes. onInitView wires the views
 * and seeds bitmapItems with a single add-photo placeholder; PhotoAdapter shows that list in the
 * grid. updateImage replaces the list when photos come back, and the cancel buttons shrink it. The
 * placeholder is kept as the last item only while fewer than getMaxChoosePic photos are chosen.
 * Class choice goes to ChooseClassActivity and returns through onActivityResult, which rebuilds
 * selectedClassIds and the class label. checkConfigExist loads class info first if it is missing.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.account.config.IConfigUpdateCallback;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.cloudbaby_common.account.config.type.GroupInfoDao;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.module.common.PhotoActivity;
import com.qualatec.cloudbaby_common.view.RichEditText;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.ResourceUtils;
import com.qualatec.iyaya.view.LineGridView;
import com.qualatec.iyaya.view.togglebutton.SwitchButton;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for publishing text and photos; subclasses supply the hint text and may override
 * hasHelp, hasFormat, openOnOff and getMaxChoosePic.
 */
public abstract class PublishActivity extends PhotoActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	public RichEditText mContent; //内容
	private LineGridView mGridView;
	protected TextView mHelpText; //开关后面的文字
	protected LinearLayout mLinearLayout; //放EditText容器
	private SwitchButton mToggleButton; //帮助开关
	private View mStatusBar;
	protected View mChooseClass;
    protected View layoutPhoto;
    protected View layoutVideo;
    protected BaseAdapter mAdapter;
	private TextView mClass;

    /**
     * Returned by getMaxChoosePic; updateImage and the album request compare the photo count
     * against that method, so subclasses can override either one.
     */
    protected int maxChoosePic = 30;
    //当添加到最后一项时候，是否显示添加按钮
    protected boolean hasAdd = true;

    //发布类型的icon
    protected LinearLayout ll_feedtype_shared;
    protected ImageView iv_shared_cover;
    protected TextView tv_shared_title;

    //发布的图片的List集合
	protected List<Object> bitmapItems = new ArrayList<>();
	private View rootView;
	//帮助开启
	private View mHelpCheck;
	//输入法管理类
	private InputMethodManager imm;
	//换行（排版）
	private ImageView mFromat;
	/**
	 * Flipped by format; in the code here it only chooses which icon the format button shows.
	 */
	private boolean isPressEnter = false;
	/**
	 * Class names from ClassInfoDao; indexes in chooseClasses point into this list.
	 */
	protected ArrayList<String> classes;
	protected ArrayList<Long> selectedClassIds;

    //传送固定的文字
    protected LinkText mFixedText;

	//显示的imageview
	protected ImageView imageViewVideo;


	//记录点击选中的班级
	public static final int CHOOSE_CLASS_CODE = 3;
	//上传图片url地址
	protected ArrayList<String> mBitmapUrlAdress = new ArrayList<>();
	/**
	 * Positions chosen in ChooseClassActivity, sent back to it so it can show the previous choice;
	 * null until the first confirmed result.
	 */
	protected ArrayList<Integer> chooseClasses;

	//加载布局
	@Override
	public int getContentView() {
		return R.layout.activity_publish;
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
        // Names and ids come from ClassInfoDao as separate lists, and the code relies on index i
        // of one matching index i of the other.
        classes = ClassInfoDao.getInstance().getClassesName();
        selectedClassIds = ClassInfoDao.getInstance().getClassesId();
	}

	@Override
	public void onInitView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutPhoto = findViewById(R.id.photo_layout);
        layoutVideo = findViewById(R.id.video_layout);
        imageViewVideo = (ImageView) findViewById(R.id.imageview_video);
		mGridView = (LineGridView) findViewById(R.id.gridView_publish_photo);
		mGridView.requestLine(false);
		mHelpText = (TextView) findViewById(R.id.tv_publish_text);
		mHelpText.setText(getOnOffText());
		// bitmapItems holds String file paths plus at most one Integer drawable id as the trailing
		// placeholder, so a fresh screen shows only the add button.
		bitmapItems.clear();
		bitmapItems.add(R.drawable.add_photo);
		mAdapter = new PhotoAdapter(BaseApplication.getContext(), R.layout.item_grid_photo,
				bitmapItems);
		mGridView.setAdapter(mAdapter);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_publish_editContainer);
		mLinearLayout.setOnClickListener(this);
		mToggleButton = (SwitchButton) findViewById(R.id.switch_publish_button);
		mToggleButton.setOnCheckedChangeListener(this);
		// setChecked may call onCheckedChanged, which is empty here, so the initial state has no
		// side effect in this class.
		mToggleButton.setChecked(openOnOff());
		mStatusBar = findViewById(R.id.publish_statusbar);
		mChooseClass = findViewById(R.id.rl_publish_group);
		mChooseClass.setOnClickListener(this);
		mClass = (TextView) findViewById(R.id.tv_publish_class);
		
		mContent = (RichEditText) findViewById(R.id.webView_publish_work);
		mContent.setHint(getInitText());
		// While a finger is on the editor the parent is told not to intercept, so the editor's own
		// text scrolls instead of the page; ACTION_UP gives interception back. Returning false
		// leaves normal editing to the view.
		mContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (view.getId() == R.id.webView_publish_work) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							view.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});

		mFromat = (ImageView) findViewById(R.id.imgView_publish_format);
		mFromat.setOnClickListener(this);
		if (hasFormat()) {
			mFromat.setVisibility(View.VISIBLE);
		}
		mHelpCheck = findViewById(R.id.rl_publish_help);
		if (hasHelp()) {
			mHelpCheck.setVisibility(View.VISIBLE);
		}
        // With more than one class, the preloaded ids are cleared and the chooser shown, so
        // nothing is targeted until the user picks; with exactly one class that id stays selected.
        if(Check.isNotEmpty(selectedClassIds) && selectedClassIds.size() > 1){
            selectedClassIds.clear();
            mChooseClass.setVisibility(View.VISIBLE);
        }
        // Optional extra; getFixedText returns null when the starting intent did not carry it.
        mFixedText = (LinkText) getIntent().getSerializableExtra("EXTRA_FEED_LINKTEXT");
        ll_feedtype_shared = (LinearLayout) findViewById(R.id.ll_feedtype_shared);
        iv_shared_cover = (ImageView) findViewById(R.id.iv_shared_cover);
        tv_shared_title = (TextView) findViewById(R.id.tv_shared_title);

        // Called last, after every view above exists, so the parent's setup can use them.
        super.onInitView();
	}

    protected EditText getInputEditText(){
        return !Check.isNull(mContent)? mContent :null;
    }

	public boolean hasTextContent(){
        // Text holding only whitespace counts as no content.
        return !Check.isNull(mContent) && mContent.getText().toString().trim().length() != 0;
    }

	@Override
	public void onClick(View v) {
		 if (v == mChooseClass) {
			chooseClasses(v);
		} else if (v == mFromat) {
			format(v);
		}
		else if (v == mLinearLayout) {
			// Tapping the empty part of the editor container shows or hides the soft keyboard.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public String getText(){
		return mContent.getText().toString();
	}
	
	//设置显示的hint
	protected void setHintText(String content){
		mContent.setHint(content);
	}

	/**
	 * Replaces the grid contents with the returned paths, e.g. with a limit of 30, three paths
	 * give four cells (three photos plus the add cell), while 30 paths give 30 cells and hasAdd
	 * false. mBitmapUrlAdress becomes the list passed in, not a copy.
	 */
	@Override
	public void updateImage(ArrayList<String> bitmap) {
		if (bitmap != null) {
			mBitmapUrlAdress = bitmap;
			bitmapItems.clear();
			for (String item : bitmap) {
				bitmapItems.add(item);
			}
			if (bitmapItems.size()<getMaxChoosePic()) {
				bitmapItems.add(R.drawable.add_photo);
				hasAdd = true;
			}else {
				hasAdd = false;
			}
			mAdapter.notifyDataSetInvalidated();
		}
	}

	//带回班级的数据
	public void chooseClasses(View view) {
		// The current selection and all class names go out so the chooser can show both; the
		// answer comes back under CHOOSE_CLASS_CODE.
		Intent intent = new Intent(PublishActivity.this,
				ChooseClassActivity.class);
		intent.putIntegerArrayListExtra("choosedClasses", chooseClasses);
        intent.putStringArrayListExtra("allClasses", classes);
		startActivityForResult(intent, CHOOSE_CLASS_CODE);
	}

	// 开关后面的文字
	public String getOnOffText(){
		return ResourceUtils.getString(R.string.publish_text_homework);
	}

	/**
	 * Defaults that hide the help row and format button and start the switch on; subclasses
	 * override them to change that.
	 */
	public Boolean hasHelp(){
		return false;
	}
	// 展示默认文字
	public abstract String getInitText();

	public Boolean hasFormat() {
		return false;
	}

    public boolean openOnOff(){
        return true;
    }

	/**
	 * Toggles the pressed and normal icon on the clicked view, which must be an ImageView.
	 */
	public void format(View view) {
		isPressEnter=!isPressEnter;
		if (isPressEnter) {
			((ImageView) view)
					.setImageResource(R.drawable.publish_list_press);
		} else {
			((ImageView) view).setImageResource(R.drawable.publish_list_nor);
		}
	}

    //处理数据加载
    @Override
    public boolean checkConfigExist() {
        // When no class info is cached, this shows a progress dialog, starts a refresh and returns
        // false. Success clears requestFresh and calls refreshUI; failure closes the screen.
        if(!Check.isNotEmpty(ClassInfoDao.getInstance().getClassInfo())){
            DialogUtils.getInstance().showProgressDialog("正在加载配置......", getSupportFragmentManager());
            ConfigUpdateManager.getInstance().refresh("UpdateClasInfo",
                    true, new IConfigUpdateCallback() {
                        @Override
                        public void onSuccess() {
                            DialogUtils.getInstance().dismissProgressDialog();
                            requestFresh = false;
                            refreshUI();
                        }

                        @Override
                        public void onError() {
                            DialogUtils.getInstance().dismissProgressDialog();
                            finish();
                        }
                    });
            requestFresh = true;
            return false;
        }
        return true;
    }

    /**
     * Switch changes have no effect in this class.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_CLASS_CODE:
                // Only ChooseClassActivity.RESULT_CHOOSE is taken as a confirmed choice; other
                // results leave the selection as it was.
                if (resultCode == ChooseClassActivity.RESULT_CHOOSE) {
                    // On RESULT_CHOOSE the returned intent must carry the index list, since size()
                    // is called on it next.
                    chooseClasses = data.getIntegerArrayListExtra("chooseClasses");
                    StringBuilder builder = new StringBuilder();
                    selectedClassIds = new ArrayList<Long>();

                    int Count = chooseClasses.size();
                    ArrayList<Long> classesIds = ClassInfoDao.getInstance().getClassesId();

                    //合并list
                    ArrayList<Long> classAndGroup = new ArrayList<Long>();
                    List<Long> idPool = ClassInfoDao.getInstance().getClassesId();
                    // selectedClassIds was just emptied, so this holds whenever classes is not
                    // empty; group ids then come before class ids, e.g. groups [g1] and classes
                    // [c1,c2] give [g1,c1,c2]; chosen indexes follow the class list.
                    if(classes.size() > selectedClassIds.size()) {
                        idPool.addAll(0 , GroupInfoDao.getInstance().getGroupsId());
                    }

                    // Indexes at or past the end of the id list are skipped for both id and name.
                    // Names are joined with "、" except after the last chosen index, e.g. choices
                    // [0,2] over classes A,B,C give "A、C".
                    for (int index : chooseClasses) {
                        if (Check.isNotEmpty(classesIds) && classesIds.size() > index) {
                            selectedClassIds.add(classesIds.get(index));
                            builder.append(classes.get(index));
                            if (index != chooseClasses.get(Count - 1)) {
                                builder.append("、");
                            }

                        }


                    }

                    mClass.setText(builder.toString());
                    // With no class chosen, the label is empty and the hint asking for a choice is
                    // shown again.
                    if (Count != 0) {
                        mClass.setHint("");
                    }else{
                        mClass.setHint(getResources().getString(R.string.publish_choose_class));
                    }
                }
                break;
            default:
                break;
        }

        // Runs for every request code before the parent handles the result, including the album
        // request sent from the adapter.
        notifyPhotoLists();
        super.onActivityResult(requestCode, resultCode, data);
    }


///////////////////////////选择图片的adapter////////////////////////////////////////////////////////
	private class PhotoAdapter extends QuickAdapter<Object> {

		public PhotoAdapter(Context context, int layoutResId, List<Object> data) {
			super(context, layoutResId, data);

		}

		@Override
		protected void convert(final BaseAdapterHelper helper, Object item) {
			ImageView imageView = helper.getView(R.id.imgView_publish_photo);
			ImageView cancelView = helper
					.getView(R.id.imgVIew_publish_photo_cancel);

			if (hasAdd && helper.getPosition() == bitmapItems.size() - 1) {
				cancelView.setVisibility(View.GONE);
				// Cancels any pending image load on this view, so an earlier photo load cannot
				// replace the add icon.
				ImageLoader.getInstance().cancelDisplayTask(imageView);
				imageView.setImageResource(R.drawable.selector_addphoto_camera);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishActivity.this,
								AlbumActivity.class);
						//选择的图片数
						if (getMaxChoosePic()==9) {
							intent.putExtra("selected_pic_count", mBitmapUrlAdress.size());
						}else {
							intent.putExtra("selected_pic_count", mBitmapUrlAdress.size() + 9 - getMaxChoosePic());
						}
						startActivityForResult(intent, 203);

					}
				});
			}
			else {
				cancelView.setVisibility(View.VISIBLE);
				// The cast is valid because the placeholder, the only non-String entry, is taken
				// by the branch above.
				ImageLoader.getInstance().displayImage(
                        ImageDownloader.Scheme.FILE.wrap((String) item),
                        imageView,
                        ImageManager.getThumbImageOptions()
                );
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preview(v);
                    }
                });

                // The grid position is stored as a string for preview to read.
                imageView.setTag(R.id.photo_index, "" + helper.getPosition());
			}
			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same position is removed from both lists, so they must stay
					// index-aligned. When the grid was full, the add cell comes back, e.g. 30
					// photos less one gives 29 photos plus the add cell.
					bitmapItems.remove(helper.getPosition());
					if (!hasAdd) {
						bitmapItems.add(R.drawable.add_photo);
						hasAdd = true;
					}
					// 更新到图片url地址列表
					mBitmapUrlAdress.remove(helper.getPosition());
					notifyDataSetChanged();
				}
			});

		}
	}


    /**
     * The limit that updateImage and the album request check against.
     */
    public int getMaxChoosePic() {
        return maxChoosePic;
    }

    /**
     * The link text from the starting intent, or null when none was passed.
     */
    public LinkText getFixedText(){
        return mFixedText;
    }
}
