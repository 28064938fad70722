/*
 * Shows the account's received comments in two ViewPager tabs: one over all comments and one over
 * the most recent. Each tab is a list topped by a star-count header. onViewCreated builds both
 * pages first, then initData sends two independent requests, one for the comment list and one for
 * the rating counts. Each successful callback sets its own flag and posts INIT_DATA_FINISHED, and
 * the handler calls showPage only once both flags are true, whichever reply arrives first. A
 * failure on either side shows the ErrorPage hint instead. Gson fills the nested CommentData and
 * RatingStarCount classes from the JSON.
 */
package com.wellaria.huolala.fragment.personal;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.PagerSlidingTabStrip;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.lalamoveview.ErrorPage;
import com.wellaria.huolala.utils.DisplayUtils;
import com.wellaria.huolala.utils.NetworkInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评论页
 */
public class MyCommentsFragment extends Fragment {

    /**
     * Both load callbacks post this code; each time it arrives the handler checks the two loading
     * flags again.
     */
    public static final int INIT_DATA_FINISHED = 0;
    /**
     * Cap for the second tab: it shows only the first 40 entries of the returned comment list.
     */
    private final int RECENTLY_COMMENT_COUNT = 40;
    /**
     * Cap for the first tab: at most the first 80 entries are shown, however many are returned.
     */
    private final int MAX_COMMENT_COUNT = 80;

    private PagerSlidingTabStrip fans_indicator;
    private ViewPager fans_viewpager;
    private FansAdapter adapter;
    private Button btnBack;
    private TextView tvTitle;
    /** 评论数据 */
    private CommentData commentData;
    private RatingStarCount ratingStarCountAll;
    private RatingStarCount ratingStarCountLastForty;
    ProgressDialog pd;

    /**
     * getPageTitle indexes this array by page position, so its order must match viewContainer:
     * index 0 is the full list and index 1 is the capped 40.
     */
    private String[] tabs_titles = new String[]{"所有评分", "最近40个评分"};
    private List<CommentsPager> viewContainer = new ArrayList<CommentsPager>();
    private ErrorPage hint_page;
    private View pager_container;
    /**
     * Each flag is set only by the successful branch of its own callback, and showPage needs both.
     */
    private boolean commentLoadingFinished = false;
    private boolean ratingStarCountLoadingFinished = false;

    /**
     * The Handler is created without a looper argument, so it runs handleMessage on the looper of
     * the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA_FINISHED:
                    // The first reply to finish posts a message that does nothing; the second
                    // one's message triggers showPage.
                    if (commentLoadingFinished && ratingStarCountLoadingFinished) {
                        showPage();
                    }
                    break;
            }
        }
    };

    public static MyCommentsFragment newInstance() {
        return new MyCommentsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initData and showPage use hint_page, pager_container
        // and the two CommentsPagers that it creates.
        initView(view);

        initData();
    }

    private void initData() {
        // loading
        pd = ProgressDialog.show(getActivity(), null, getString(R.string.general_api_loading));

        // When offline, no request is sent. The hint becomes a retry button, and each tap reruns
        // initData, which opens a new progress dialog.
        final boolean available = NetworkInfoManager.getInstance().isAvailable();
        if (!available) { // 网络错误
            pager_container.setVisibility(View.VISIBLE);
            hint_page.setVisibility(View.VISIBLE);
            hint_page.setText(getString(R.string.general_network_error_click_me));
            hint_page.setErrorImageRes(R.drawable.ic_no_signals);
            hint_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
            pd.dismiss();
        } else { // 在这里进行 评论列表 和 评论图表 请求
            // Clears a retry listener left by an earlier offline attempt, so tapping the hint no
            // longer restarts loading.
            hint_page.setOnClickListener(null);
            ApiManager.getInstance().vanCommentList(new ApiManager.Listener() {
                @Override
                public void apiResponse(JSONObject response) {
                    // An unverified-account error code gets its own message. Any other error, or a
                    // null reply, falls through to the generic no-comments hint.
                    if (ApiManager.getInstance().isEResponse(response, "ERROR_UNVERIFIED_IDENTIFIER")) {
                        showEmptyPage(hint_page.getContext().getString(R.string.general_unverified_identifier), R.drawable.ic_no_comment);

                    } else if (ApiManager.getInstance().isEResponse(response, "") || ApiManager.getInstance().isENullResponse(response)) {
                        showEmptyPage(hint_page.getContext().getString(R.string.comment_no_comments), R.drawable.ic_no_comment);

                    } else {
                        //解析response 得到评论列表
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto CommentData, filling its data list and
                        // success flag; the success flag is not consulted here.
                        commentData = gson.fromJson(response.toString(), CommentData.class);
                        List<CommentData.CommentItem> commentItemList = commentData.getData();
                        // A null or empty list shows the no-comments hint. Only a non-empty list
                        // marks the comments as loaded, which also guarantees showPage a non-empty
                        // list.
                        if (commentItemList != null && commentItemList.size() > 0) {
                            hint_page.setText("");
                            commentLoadingFinished = true;
                            handler.sendEmptyMessage(INIT_DATA_FINISHED);

                        } else {
                            showEmptyPage(hint_page.getContext().getString(R.string.comment_no_comments), R.drawable.ic_no_comment);
                        }
                    }
                }
            });
            // 评分统计请求，与评论列表都返回后才显示页面
            ApiManager.getInstance().vanAccountRating(new ApiManager.Listener() {
                @Override
                public void apiResponse(JSONObject response) {
                    // A null reply, or one missing a key, shows the empty page but leaves
                    // ratingStarCountLoadingFinished false, so showPage never runs.
                    if (response == null) {
                        // getString needs an attached fragment, so when detached the literal
                        // fallback text is shown instead.
                        showEmptyPage(isAdded() ? getString(R.string.comment_no_comments) : "暂时没有用户评价哦！\n继续努力抢单吧~", R.drawable.ic_no_comment);

                    } else {
                        try {
                            // Expects the objects data.all and data.last40. A missing key throws
                            // JSONException and ends on the empty page.
                            JSONObject data = response.getJSONObject("data");
                            JSONObject all = data.getJSONObject("all");
                            JSONObject last40 = data.getJSONObject("last40");
                            Gson gson = new Gson();
                            ratingStarCountAll = gson.fromJson(all.toString(), RatingStarCount.class);
                            ratingStarCountLastForty = gson.fromJson(last40.toString(), RatingStarCount.class);
                            ratingStarCountLoadingFinished = true;
                            handler.sendEmptyMessage(INIT_DATA_FINISHED);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showEmptyPage(isAdded() ? getString(R.string.comment_no_comments) : "暂时没有用户评价哦！\n继续努力抢单吧~", R.drawable.ic_no_comment);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared by every failure path. It shows the container and the hint with the given text and
     * image, and dismisses the progress dialog if one was opened.
     */
    private void showEmptyPage(String text, int id) {
        pager_container.setVisibility(View.VISIBLE);
        hint_page.setText(text);
        hint_page.setErrorImageRes(id);
        hint_page.setVisibility(View.VISIBLE);
        if (pd != null) {
            pd.dismiss();
        }
    }

    public void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        fans_indicator = (PagerSlidingTabStrip) view.findViewById(R.id.fans_indicator);
        fans_viewpager = (ViewPager) view.findViewById(R.id.fans_viewpager);
        /** 网络错误 或 无评论数据 时显示的异常提示界面 */
        hint_page = (ErrorPage) view.findViewById(R.id.hint_page);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        pager_container = view.findViewById(R.id.pager_container);
        view.findViewById(R.id.headerBar).setBackgroundResource(R.color.white);
        tvTitle.setText(getString(R.string.driver_menu_title_mycomment));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        //显示 indicator && viewpager
        setViewPagerAndIndicator();
    }

    private void setViewPagerAndIndicator() {
        // Both pages are built up front and appended in order: index 0 for all comments and index
        // 1 for the recent ones. showPage fills them by those indexes.
        CommentsPager commentsPagerAll = new CommentsPager();
        CommentsPager commentsPagerLastForty = new CommentsPager();
        viewContainer.add(commentsPagerAll);
        viewContainer.add(commentsPagerLastForty);

        // The adapter is created once and reads viewContainer live, so its page count follows the
        // two entries added above.
        if (adapter == null) {
            adapter = new FansAdapter();
        }

        //默认选中第一页
        fans_viewpager.setCurrentItem(0);

        fans_indicator.setIndicatorHeight(DisplayUtils.dp2px(3));// 指示条高度
        fans_indicator.setIndicatorColorResource(R.color.color_primary_dark);// 指示条颜色
        fans_indicator.setSelectedTextColorResource(R.color.color_primary_dark);
        fans_indicator.setTextSize(14);// 文字大小
        fans_viewpager.setAdapter(adapter);// 必须的

        fans_indicator.setViewPager(fans_viewpager);// 必须的
    }

    /**
     * Runs only after both loads succeeded, so commentData.data is non-empty and both
     * RatingStarCount fields are set.
     */
    private void showPage() {
        List<CommentData.CommentItem> itemListAll = new ArrayList<>();
        List<CommentData.CommentItem> itemListLastFortyAll = new ArrayList<>();
        // subList returns views backed by commentData.data. With 100 comments, the recent tab gets
        // entries 0–39 and the all tab entries 0–79; with 30 comments, both tabs get all 30.
        List<CommentData.CommentItem> partOfItemList = commentData.data.size() > RECENTLY_COMMENT_COUNT ? commentData.data.subList(0, RECENTLY_COMMENT_COUNT) : commentData.data;
        List<CommentData.CommentItem> allItemList = commentData.data.size() > MAX_COMMENT_COUNT ? commentData.data.subList(0, MAX_COMMENT_COUNT) : commentData.data;
        // maxShow is the list size plus one, so it always exceeds the list. setMaximumShow then
        // clamps it to the size and removes the footer. For example, 80 items give 81, which
        // clamps to 80, so every item shows at once with no expand footer.
        setPagerData(viewContainer.get(0), allItemList, ratingStarCountAll, allItemList.size() + 1, true);
        setPagerData(viewContainer.get(1), partOfItemList, ratingStarCountLastForty, partOfItemList.size() + 1, true);

        hint_page.setVisibility(View.GONE);
        pager_container.setVisibility(View.VISIBLE);
        if (pd != null) {
            pd.dismiss();
        }
    }


    /**
     * The list is set before setMaximumShow, so the clamp compares against the new list's size.
     * Both calls pass needHeader true, so the rating header stays.
     */
    private void setPagerData(CommentsPager commentsPager, List<CommentData.CommentItem> itemList,
                              RatingStarCount ratingStarCount, int maxShow, boolean needHeader) {
        commentsPager.setListViewData(itemList);
        commentsPager.setMaximumShow(maxShow);
        commentsPager.setHeaderData(ratingStarCount);
        if (!needHeader) {
            commentsPager.removeListViewHeader();
        }
    }

    /**
     * Pages are prebuilt views. instantiateItem returns the page's root view as its key, and
     * isViewFromObject matches keys by identity.
     */
    private class FansAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewContainer.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainer.get(position).getRootView(), position);
            return viewContainer.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the root view; the CommentsPager and its list keep their state, so the
            // same view can be added again later.
            container.removeView(viewContainer.get(position).getRootView());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs_titles[position];
        }
    }

    /**
     * One tab page: a ListView with a rating header, the comment rows and an expand footer.
     * maximumShow caps the rows, and 0 means every item.
     */
    private class CommentsPager {
        private View rootView = null;
        private ListView comment_list_listview = null;
        private ImageView footer = null;
        private CommentsListAdapter commentsListAdapter = null;

        // 显示的Item 如果0则全部显示
        private int maximumShow = 0;
        // 评论列表
        private List<CommentData.CommentItem> commentItemList = new ArrayList<>();

        public CommentsPager() {
            // The page is inflated with getActivity(), so a CommentsPager can only be built while
            // the fragment is attached, as it is in onViewCreated.
            rootView = View.inflate(getActivity(), R.layout.comment_list_pager, null);
            this.initView();
        }

        private void initView() {
            comment_list_listview = (ListView) rootView.findViewById(R.id.comment_listiview);
            comment_list_listview.setSelector(new BitmapDrawable()); // 去除item点击背景
            comment_list_listview.setDivider(null); // 去除分割线

            // addListViewHeader and addListViewFooter run before setAdapter; ListView required
            // header and footer views to be added before the adapter before API 19.
            addListViewHeader();

            addListViewFooter();

            // At construction the list is empty and maximumShow is 0, so this call changes
            // nothing; the real cap arrives later through setPagerData.
            setMaximumShow(maximumShow);

            if (commentsListAdapter == null) {
                // The adapter keeps its own reference to the list, so setListViewData has to
                // update both that reference and commentItemList.
                commentsListAdapter = new CommentsListAdapter(commentItemList);
            }

            comment_list_listview.setAdapter(commentsListAdapter);
        }

        public void addListViewFooter() {

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DisplayUtils.dp2px(36));
            footer = new ImageView(getActivity());
            footer.setBackgroundColor(getResources().getColor(R.color.list_pressed));
            footer.setImageResource(R.drawable.ic_slide_down);
            footer.setLayoutParams(params);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the footer raises the cap to the full list size, refreshes the rows
                    // and then removes the footer itself.
                    if (commentsListAdapter != null) {
                        maximumShow = commentItemList.size();
                        commentsListAdapter.notifyDataSetChanged();
                        RemoveListViewFooter();
                    }
                }
            });
            comment_list_listview.addFooterView(footer);
        }

        public void RemoveListViewFooter() {
            if (footer != null && comment_list_listview != null) {
                comment_list_listview.removeFooterView(footer);
            }
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * Replaces the list in both the pager and its adapter. setCommentItemList already
         * notifies, so the second notify only repeats the refresh.
         */
        public void setListViewData(List<CommentData.CommentItem> commentItemList) {
            this.commentItemList = commentItemList;
            if (commentsListAdapter != null) {
                commentsListAdapter.setCommentItemList(commentItemList);
                commentsListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The header TextViews exist only after addListViewHeader. ratingStarCount must not be
         * null, since its getters are called directly. Counts are shown as, for example, " × 12".
         */
        public void setHeaderData(RatingStarCount ratingStarCount) {
            if (rating_5_star_count != null) {
                rating_5_star_count.setText(" × " + ratingStarCount.getRating_5());
                rating_4_star_count.setText(" × " + ratingStarCount.getRating_4());
                rating_3_star_count.setText(" × " + ratingStarCount.getRating_3());
                rating_2_star_count.setText(" × " + ratingStarCount.getRating_2());
                rating_1_star_count.setText(" × " + ratingStarCount.getRating_1());
                comments_average_point.setText(ratingStarCount.getAverage() + "");
            }
        }

        private View comment_list_header;
        private TextView rating_5_star_count;
        private TextView rating_4_star_count;
        private TextView rating_3_star_count;
        private TextView rating_2_star_count;
        private TextView rating_1_star_count;
        private TextView comments_average_point;

        public void addListViewHeader() {
            comment_list_header = View.inflate(getActivity(), R.layout.comment_list_header, null);
            rating_5_star_count = (TextView) comment_list_header.findViewById(R.id.rating_5_star_count);
            rating_4_star_count = (TextView) comment_list_header.findViewById(R.id.rating_4_star_count);
            rating_3_star_count = (TextView) comment_list_header.findViewById(R.id.rating_3_star_count);
            rating_2_star_count = (TextView) comment_list_header.findViewById(R.id.rating_2_star_count);
            rating_1_star_count = (TextView) comment_list_header.findViewById(R.id.rating_1_star_count);
            comments_average_point = (TextView) comment_list_header.findViewById(R.id.comments_average_point);

            comment_list_listview.addHeaderView(comment_list_header);
        }

        public void removeListViewHeader() {
            if (comment_list_listview != null && comment_list_header != null) {
                comment_list_listview.removeHeaderView(comment_list_header);
            }
        }

        public CommentsListAdapter getCommentsListAdapter() {
            return commentsListAdapter;
        }

        /**
         * 设置最大显示量
         *
         * @param maximumShow
         */
        public void setMaximumShow(int maximumShow) {
            // Only a nonzero value larger than the list is clamped, and clamping also removes the
            // footer. For example, 81 with 80 items becomes 80 with no footer. A value of 0 shows
            // everything, while a value below the size keeps the footer for expanding.
            this.maximumShow = maximumShow;
            if (this.maximumShow != 0 && this.maximumShow > commentItemList.size()) {
                RemoveListViewFooter();
                this.maximumShow = commentItemList.size();
            }
        }

        private class CommentsListAdapter extends BaseAdapter {
            private List<CommentData.CommentItem> finalCommentItemList = null;
            public CommentsListAdapter(List<CommentData.CommentItem> commentItemList) {
                finalCommentItemList = commentItemList;
            }


            @Override
            public int getCount() {
                // 0 means the whole list; otherwise the cap applies, which setMaximumShow keeps at
                // or below the list size.
                return maximumShow == 0 ? finalCommentItemList.size() : maximumShow;
            }

            @Override
            public Object getItem(int position) {
                // getItem and getItemId return fixed placeholders; getView reads
                // finalCommentItemList directly by position.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CommentHolder holder;
                // Rows are recycled. A new row is inflated only when none is offered, and its
                // widgets are cached in a CommentHolder tag so findViewById runs once per row.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.comment_list_item, null);
                    holder = new CommentHolder();
                    holder.comment_list_item_comment = (TextView) convertView.findViewById(R.id.comment_list_item_comment);
                    holder.comment_list_item_star = (RatingBar) convertView.findViewById(R.id.comment_list_item_star);
                    convertView.setTag(holder);
                } else {
                    holder = (CommentHolder) convertView.getTag();
                }
                if (finalCommentItemList.size() > 0) {
                    holder.comment_list_item_comment.setText(finalCommentItemList.get(position).getComment());
                    // The rating arrives as a string and is parsed as a whole number. A value such
                    // as "4.5", or a null, makes parseInt throw while the row is drawn.
                    holder.comment_list_item_star.setRating(Integer.parseInt(finalCommentItemList.get(position).getRating()));
                }

                return convertView;
            }

            public void setCommentItemList(List<CommentData.CommentItem> commentItemList) {
                this.finalCommentItemList = commentItemList;
                notifyDataSetChanged();
            }
        }

        private class CommentHolder {
            public TextView comment_list_item_comment;
            public RatingBar comment_list_item_star;
        }
    }

    /**
     * Gson target for the comment-list reply. Field names must match the JSON keys "data" and
     * "success", and each item's "comment" and "rating".
     */
    private class CommentData {
        private List<CommentItem> data = null;
        private boolean success = false;

        private List<CommentItem> getData() {
            return data;
        }

        public boolean isSuccess() {
            return success;
        }

        private class CommentItem {
            private String comment;
            private String rating;

            private String getComment() {
                return comment;
            }

            private String getRating() {
                return rating;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setRating(String rating) {
                this.rating = rating;
            }
        }
    }


    /**
     * Gson target for data.all or data.last40. In the code here, only the average and the five
     * per-star counts are read, by setHeaderData. The field names must match the JSON keys exactly
     * for Gson to fill them.
     */
    private class RatingStarCount {

        private float average = 0;
        private String note_en = "";
        private String note_th = "";
        private String note_zh = "";
        private int rating_1 = 0;
        private int rating_2 = 0;
        private int rating_3 = 0;
        private int rating_4 = 0;
        private int rating_5 = 0;
        private int rating_count = 0;
        private int rating_total = 0;

        public float getAverage() {
            return average;
        }

        public String getNote_en() {
            return note_en;
        }

        public String getNote_th() {
            return note_th;
        }

        public String getNote_zh() {
            return note_zh;
        }

        public int getRating_1() {
            return rating_1;
        }

        public int getRating_2() {
            return rating_2;
        }

        public int getRating_3() {
            return rating_3;
        }

        public int getRating_4() {
            return rating_4;
        }

        public int getRating_5() {
            return rating_5;
        }

        public int getRating_count() {
            return rating_count;
        }

        public int getRating_total() {

            return rating_total;
        }
    }
}
