/*
 * Compound LinearLayout that inflates view_inputview and adds a paged emoji panel, a picture
 * button and a topic button beside an external EditText. Taps go out through
 * InputViewClickListener as numeric codes: 0 for delete, 2 for an emoji with its index and image
 * span, 4 for picture, 5 for topic. Showing the panel sets emotionShown and grows inputRoot to the
 * expanded height; hiding it reverses both, so toggleEmotionPanel depends on the flag and those
 * two methods staying in step. The emoji pager and its indicator dots both take their size from
 * getPageCount, and each page change recolours the dots.
 */
package com.jalsaza.inputviewlibrary;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

public class InputView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View topLine;//顶部线
    private LinearLayout optionsRoot;//选择图片、@、#....等功能显示的部分
    /**
     * Boxed flag that toggleEmotionPanel reads to choose between hiding and showing; only
     * hideEmotionPanel and showEmotionPanel set it.
     */
    private Boolean emotionShown = false;//是否显示表情框

    private ViewPager emotionPager;//表情框viewPager
    private LinearLayout emotionLayout;//表情框父控件
    private LinearLayout pointLayout;//表情指示点父控件
    private ImageView selectPicButton;//选择图片
    private ImageView emotionButton;//点击显示表情功能
    private View inputRoot;
    private EditText editText;//键盘输入框

    private Context context;
    private InputViewClickListener clickListener;
    private EmotionPagerAdapter emotionAdapter;

    /**
     * Pixel width given to inputRoot's new layout params; it stays 1080 until setScreenWidth is
     * called.
     */
    private int screenWidth = 1080;
    /**
     * Both heights are converted from dp in setup: 280 dp while the emoji panel shows, 60 dp
     * otherwise.
     */
    private int expandedHeight = 0;//展开高度
    private int collapsedHeight = 0;//收缩时高度

    Handler handler = new EmotionHandler(this);

    public InputView(Context context) {
        super(context);
        setup(context);

    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Order matters: the layout must be inflated before findViews looks up its children, and
     * findViews must fill the fields that bindClickListeners attaches listeners to.
     */
    private void setup(Context context) {
        this.context = context;

        expandedHeight = DensityUtil.dip2px(this.context, 280);
        collapsedHeight = DensityUtil.dip2px(this.context, 60);
        LayoutInflater.from(context).inflate(R.layout.view_inputview, this);
        findViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        emotionButton.setOnClickListener(this);
        emotionPager.setOnPageChangeListener(this);
        selectPicButton.setOnClickListener(this);
        findViewById(R.id.tvCommunityTopic).setOnClickListener(this);
    }

    private void findViews() {
        topLine = findViewById(R.id.viewTopLine);
        optionsRoot = (LinearLayout) findViewById(R.id.llOptRoot);
        selectPicButton = (ImageView) findViewById(R.id.ivCommunitySelectPic);
        emotionPager = (ViewPager) findViewById(R.id.vpEmotion);
        emotionLayout = (LinearLayout) findViewById(R.id.llEmotion);
        emotionButton = (ImageView) findViewById(R.id.iputviewEmotion);
        pointLayout = (LinearLayout) findViewById(R.id.llPointContent);
        inputRoot = findViewById(R.id.inputRoot);
        // Runs last because it needs emotionPager and pointLayout, which are assigned just above.
        initEmotionPager();
    }

    //设置屏幕宽度
    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    //设置编辑框view以获取键盘
    public void setEditView(EditText editView) {
        // Until this is set, hideKeyboard does nothing, since it needs this field's window token.
        this.editText = editView;
    }

    //获取表情框当前显示状态
    public boolean getEmotionIsShow() {
        return emotionShown;
    }

    //设置表情框当前显示状态
    public void setEmotionStata(boolean isShow) {
        // Only true does anything; false neither hides the panel nor changes emotionShown.
        if (isShow)
            new EmotionStateThread(this).start();
    }

    public void hideAll() {
        hideEmotionPanel();
        // Keyboard hiding is skipped when the input method manager reports no active input.
        if (((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive())
            hideKeyboard();
    }

    //设置inputRoot的高度 参数控制展开或收缩
    private void setInputRootHei(boolean flag) {
        // Each call replaces inputRoot's layout params with new ones, which drops any weight or
        // margins it had before.
        if (inputRoot != null) {
            LinearLayout.LayoutParams linearParams;
            if (flag) {
                //如果传入展开
                linearParams = new LinearLayout.LayoutParams(
                        screenWidth, expandedHeight);
            } else {
                //如果传入收缩
                linearParams = new LinearLayout.LayoutParams(
                        screenWidth, collapsedHeight);
            }
            inputRoot.setLayoutParams(linearParams);
        }
    }

    public void hideEmotionPanel() {
        // Only emotionPager is null-checked; emotionLayout and pointLayout are expected to have
        // been found along with it.
        if (emotionPager != null) {
            emotionPager.setVisibility(View.GONE);
            emotionLayout.setVisibility(View.GONE);
            pointLayout.setVisibility(View.GONE);
            setInputRootHei(false);
            emotionShown = false;
        }
    }

    public void switchToEmotion() {

        // With input active, the panel is collapsed and the keyboard hidden first; after that
        // EmotionPanelThread is started instead of calling showEmotionPanel directly.
        if (((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
            hideEmotionPanel();
            hideKeyboard();
        }
        new EmotionPanelThread(this).start();
    }

    /**
     * Package-private and final; it expands inputRoot and marks the panel as shown.
     */
    final void showEmotionPanel() {
        if (emotionPager != null) {
            emotionPager.setVisibility(View.VISIBLE);
            emotionLayout.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.VISIBLE);
            setInputRootHei(true);
            emotionShown = true;
        }
    }


    public void setOnInputViewClickListener(InputViewClickListener onInputViewClickListener) {
        this.clickListener = onInputViewClickListener;
    }


    private void initEmotionPager() {//表情框中填充表情和指示点
        emotionAdapter = new EmotionPagerAdapter();
        emotionPager.setAdapter(emotionAdapter);
        int count = getPageCount();
        // Adds one 5 dp square dot per page, each with a 5 dp left margin.
        for (int i = 0; i < count; i++) {
            View point = new View(context);
            point.setBackgroundResource(R.drawable.bg_community_point_unselect);
            int size = DensityUtil.dip2px(context, 5);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size, 0, 0, 0);
            point.setLayoutParams(params);
            pointLayout.addView(point);
            // Runs on every pass, so once the last dot is added the first dot is the one marked
            // selected.
            setEmotionPagerStata(0);
        }
    }

    private void setEmotionPagerStata(int point) {
        if (pointLayout != null) {
            int i = pointLayout.getChildCount();
            // A page index at or past the dot count is ignored, and the current dot styles stay as
            // they are.
            if (point < i) {//修改指示点样式
                for (int j = 0; j < i; j++) {
                    View view = pointLayout.getChildAt(j);
                    if (j != point) {
                        view.setBackgroundResource(R.drawable.bg_community_point_unselect);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_community_point_select);
                    }
                }
            }
        }
    }

    private int getPageCount() {
        // Rounds up to whole pages, with a minimum of one: 45 emojis give 2.25, so 3 pages; 40
        // give exactly 2; 0 gives 1.
        float f = EmojiTable.emojiResIds.length / 20.0F;//返回表情框有几页,每页20个表情+一个删除的按钮
        if (f <= 1.0F)
            return 1;
        return ((int) f == f) ? (int) f : (int) f + 1;
    }

    @Override
    public void onClick(View v) {
        // Picture selection closes the panel and keyboard before it notifies; topic notifies
        // without changing the panel; both send -1 and an empty string as index and content.
        int id = v.getId();
        if (id == R.id.iputviewEmotion) {
            toggleEmotionPanel();//切换表情框
        } else if (id == R.id.ivCommunitySelectPic) {
            hideAll();
            if (clickListener != null)
                clickListener.onInputViewClick(4, -1, "");//点击选择图片编号为4
        } else if (id == R.id.tvCommunityTopic && clickListener != null) {
            clickListener.onInputViewClick(5, -1, "");//点击选择话题编号为5
        }
    }

    private void toggleEmotionPanel() {//切换表情框显示状态
        if (emotionShown)//开启状态关闭表情框
            hideEmotionPanel();
        else
            switchToEmotion();//关闭状态开启表情框
    }

    /**
     * Builds each page on demand from expression_pager and keeps it in viewCache by position, so
     * destroyItem removes the same view it added.
     */
    class EmotionPagerAdapter extends PagerAdapter {
        private HashMap<Integer, View> viewCache = new HashMap();

        EmotionPagerAdapter() {

        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page layout itself, so an identity check pairs page and
            // key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.expression_pager, null);

            int count = layout.getChildCount();
            // Expects each child of the page to be a LinearLayout row whose children are all
            // ImageViews.
            for (int i = 0; i < count; i++) {//i表示行数
                LinearLayout layout2 = (LinearLayout) layout.getChildAt(i);//获取每行的线性布局
                int num = layout2.getChildCount();
                for (int j = 0; j < num; j++) {//j表示每行列数
                    ImageView imgEmotion = (ImageView) layout2.getChildAt(j);//获取每行中的表情
                    imgEmotion.setBackgroundResource(R.drawable.expression_selector);
                    int padding = DensityUtil.dip2px(context, 10);
                    imgEmotion.setPadding(padding, padding, padding, padding);//设置内边距
                    // Reduces to 20*position + 7*i + j, which expects seven cells per row: page 2,
                    // row 1, column 4 gives 40 + 7 + 4 = 51.
                    int index = 21 * position + 7 * i + j - position;//每页有20个表情+一个删除*页数，再因为从0自增长，所以减去页数
                    // Past the end of the table, only the last cell of the last row is filled, as
                    // the delete key; other cells keep the background and padding but get no image
                    // or listener.
                    if (index >= EmojiTable.emojiResIds.length) {
                        if (i == count - 1 && j == num - 1) {
                            imgEmotion.setImageResource(R.drawable.icon_jw_emotion_del_nor);
                            imgEmotion.setOnClickListener(new EmotionClickListener(index, true));
                        }
                    } else {
                        // Inside the table as well, the last cell of the last row is the delete
                        // key, not an emoji.
                        if (j == num - 1 && i == count - 1) {
                            imgEmotion.setImageResource(R.drawable.icon_jw_emotion_del_nor);
                            imgEmotion.setOnClickListener(new EmotionClickListener(index, true));
                        } else {
                            imgEmotion.setImageResource(EmojiTable.emojiResIds[index]);
                            imgEmotion.setOnClickListener(new EmotionClickListener(index, false));
                        }
                    }
                }
            }

            viewCache.put(Integer.valueOf(position), layout);
            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Takes this position's view out of the cache and the container together.
            container.removeView(viewCache.remove(Integer.valueOf(position)));
        }
    }

    private void hideKeyboard() {//隐藏键盘
        if (editText != null)
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    class EmotionClickListener implements OnClickListener {
        /**
         * Delete cells carry an index too, but it is never read when isDelete is true.
         */
        private boolean isDelete;
        private int emotionIndex;

        public EmotionClickListener(int index, boolean isDelete) {
            this.emotionIndex = index;
            this.isDelete = isDelete;
        }

        @Override
        public void onClick(View v) {
            if (isDelete) {
                if (clickListener != null) {
                    clickListener.onInputViewClick(0, -1, "");//点击删除键编号为0
                }
                return;
            }
            // The name comes from the code table and the image from the resource table at the same
            // index, so both tables must line up for every index a page uses.
            String key = EmotionManager.getInstance(context).getEmotionName(EmojiTable.emojiCodes[emotionIndex]);//找到对应表情名字
            SpannableString span = EmotionManager.getInstance(context).getEmotionSpan(context, EmojiTable.emojiResIds[emotionIndex], key);
            // The span is built even when no listener is set; code 2 sends the emoji index with
            // its span.
            if (clickListener != null) {
                clickListener.onInputViewClick(2, emotionIndex, span);//设置其编号为2
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the indicator dots in step with the page now showing.
        setEmotionPagerStata(arg0);
    }

    public void hideTopBar() {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        optionsRoot.setVisibility(INVISIBLE);
        topLine.setVisibility(INVISIBLE);
        optionsRoot.setBackgroundColor(getResources().getColor(R.color.color_transparent));
    }

    public void clickEmotionButton() {
        // Same toggle as tapping the emotion button.
        toggleEmotionPanel();
    }
}
