/*
 * Shows a label's items in a pull-to-refresh staggered grid, fetches further pages as the last
 * item comes into view, and routes taps on whole items or their parts to detail screens, links,
 * and follow, praise and share requests. loadShowList and the action handlers send requests
 * through sendRequest, and onTaskResult hands each result to a handler by its request code. The
 * handlers patch showList, the footers and the adapter. showsById keeps the exact Show objects
 * that a pending follow, praise or detail screen touched, so later results and onActivityResult
 * can update those same objects. onCreateView must run before any result arrives, because the
 * handlers use innerGridView and showAdapter.
 */
package cc.ralnedor.gcw.fragments.label;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.adapter.ShowAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshInnerGridView;
import cc.ralnedor.gcw.library.staggeredgrid.InnerGridView;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowLabelListParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowListResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import com.culiu.mhvp.core.InnerScroller;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以瀑布流形式展示显示列表的fragment
 *
 */
public class PullToRefreshShowListFragment extends LabelBaseFragment {

    /**
     * Wrapper that supplies pull-down refresh and the last-item callback; innerGridView is its
     * refreshable child.
     */
    private PullToRefreshInnerGridView pullToRefreshView;
    /**
     * Built once in initAdapter over showList itself, so changes to showList appear after
     * notifyDataSetChanged.
     */
    private ShowAdapter showAdapter;
    /**
     * Besides being the grid, a non-null value here tells onCreateView that the views were already
     * built.
     */
    private InnerGridView innerGridView;

    /**
     * Sent with every list request to pick which label's items come back.
     */
    private int labelId;
    private String labelName;

    /**
     * May be null, and every use checks it; it gets state 0 when a pull-down refresh starts and
     * state 1 when a list result has been applied.
     */
    private OnLoadStateListener pageListener;
    /**
     * Paging cursor: each list result overwrites both values, the next request sends them back,
     * and a pull-down resets both to 0.
     */
    private int start, limit;

    /**
     * Kept so a recreated view hierarchy reuses the same inflated tree and the loaded list.
     */
    private View rootView;
    /**
     * Adapter data; when a result leaves it empty, it holds one null entry, which the click
     * handler skips.
     */
    private List<Show> showList = new ArrayList<Show>();
    /**
     * Id lookup for result handlers; a refresh clears it, so praise or detail results for shows
     * from before the refresh find nothing and change nothing.
     */
    private Map<Integer, Show> showsById = new HashMap<Integer, Show>();
    /**
     * Sent unchanged with every list request.
     */
    private int orderType = 0;
    /**
     * Sent with list requests and also picks the share resource type: 0 sends 2, 1 sends 1, and
     * any other value sends no share request.
     */
    private int tabType = 0;
    /**
     * Once false, the last-item listener stops paging; only a refresh result sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Data index of the item last tapped through the grid's click listener.
     */
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the views on the first call and wires refresh, paging, touch and click handling, then
     * sends the first load; later calls return the cached tree without reloading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceStatea) {

        // The cached rootView may still belong to the previous container, and Android throws
        // IllegalStateException when a view that already has a parent is added elsewhere, so it is
        // detached first.
        if (innerGridView != null && rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }

        // Inflated without a parent; the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.label_detail_fragment_pulltorefresh_staggered_list,
                null);
        pullToRefreshView = (PullToRefreshInnerGridView) rootView
                .findViewById(R.id.pull_refresh_inner_listview);
        pullToRefreshView.setScaleRefreshing(0.568f);
        if (pullToRefreshView != null) {
            // Pulls land in onPullDownToRefresh below; onPullUpToRefresh does nothing.
            pullToRefreshView.setOnRefreshListener(this);
            pullToRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    // hasMore goes false after an empty page or an empty list, so reaching the end
                    // then sends no more requests.
                    if (!hasMore) {
                        return;
                    }
                    // The loading footer is made only when first needed and then reused.
                    if (labelFooter == null) {
                        initLabelFooter();
                    }
                    // The footer is added only when none is attached, so repeated last-item
                    // callbacks do not stack footers.
                    if (innerGridView.getFooterViewsCount() <= 0) {
                        innerGridView.addFooter(labelFooter);
                        innerGridView.smoothScrollToPosition(innerGridView.getBottom());
                    }
                    // Request type 2 asks for the page after the start and limit saved from the
                    // last result.
                    loadShowList(2);
                }
            });
            pullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                }
            });
        }
        // Taken from the wrapper so the click, touch and scroller hooks below are set on the grid
        // itself.
        innerGridView = pullToRefreshView.getRefreshableView();

        // A fully transparent drawable, so pressed items show no selector highlight.
        innerGridView.setSelector(new ColorDrawable(0));
        innerGridView.registerOuterScroller(scroller, position);

        innerGridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only move events are filtered: returning true consumes the move so the grid does
                // not scroll while enabled is false, and down and up still pass so taps keep
                // working.
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    return false;
                }
                return !enabled;
            }
        });

        // 初始化适配器
        initAdapter();

        innerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // 列表位置比数据下标多2
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("test", "position=" + position + ",arg3=" + id);
                // Example: grid position 5 becomes showList index 3; positions 0 and 1 end up
                // negative and are ignored.
                position -= 2;
                if (position < 0) {
                    return;
                }
                selectedPosition = position;
                // Guards against positions past the data, such as a footer row.
                if (selectedPosition > showList.size() - 1) {
                    return;
                } 
                // The null entry added for an empty list lands here and opens nothing.
                if (showList.get(selectedPosition) == null) {
                    return;
                }
                final Show show = showList.get(selectedPosition);
                // Type 1 is stored in showsById before the detail screen opens, so the edited copy
                // that comes back in onActivityResult can be merged into it. Type 2 opens the
                // player, type 10 opens its link, and other types do nothing.
                if (show.getType() == 1) {
                    showsById.put(show.getId(), show);
                    Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show", show);
                    intent.putExtra("bundle", bundle);
                    // Launching through the fragment sends the result, with request code 1, to
                    // this fragment's onActivityResult.
                    getActivity().startActivityFromFragment(PullToRefreshShowListFragment.this,
                            intent, 1);
                } else if (show.getType() == 2) {
                    Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                    intent.putExtra("videoId", show.getVideoId());
                    intent.putExtra("modulePageName", show.getModulePageName());
                    getActivity().startActivityFromFragment(PullToRefreshShowListFragment.this,
                            intent, 1);
                } else if (show.getType() == 10) {
                    String jumpUrl = show.getJumpUrl();

                    // A missing or empty link ends the tap with no navigation.
                    if ((jumpUrl == null) || (jumpUrl.equals(""))) {
                        return;
                    }
                    UrlUtils.openUrl(getActivity(), jumpUrl, 0);
                }
            }
        });

        loadShowList(1);

        return rootView;
    }

    protected void initAdapter() {
        // An existing adapter is kept, so a reused view keeps its data and listeners.
        if (showAdapter != null)
            return;
        showAdapter = new ShowAdapter((List) showList, PullToRefreshShowListFragment.this
                .getActivity().getApplicationContext(),
                new ShowItemView.OnShowActionListener() {
                    @Override
                    public void onAction(View data, int position, Object item, int whichPart) {
                        if (item instanceof Show) {
                            final Show show = (Show) item;
                            // Follow needs login. The request goes out with code 56, and
                            // ifAttention flips right away (0 becomes 1, 1 becomes 0).
                            // handleFollowResult then sets the confirmed state on every item by
                            // that author.
                            if (3 == whichPart) {
                                if (!UserSession.getInstance().isLoggedIn()) {
                                    UserSession.getInstance().promptLogin(getActivity(), "登录才能关注哦", -1);
                                    return;
                                }
                                showsById.put(show.getId(), show);
                                int uid = UserSession.getInstance().getUserId();
                                UserFollowParam param = new UserFollowParam();
                                param.setShowId(show.getId());
                                param.setUserId(uid);
                                param.setFollowUserId(show.getUserId());
                                param.setFollowType(1);
                                sendRequest(param.toJson().toString(),
                                        56, "uc/follow.json");
                                show.setIfAttention((show.getIfAttention() == 0) ? 1 : 0);
                                showAdapter.notifyDataSetChanged();
                            } else if (2 == whichPart
                                    || 4 == whichPart) {
                                Log.d("test", "show.getType=" + show.getType());
                                // Type 10 items open their link before the login check, so they
                                // work without a session.
                                if (show.getType() == 10) {
                                    UrlUtils.openUrl(getActivity(), show.getJumpUrl(),
                                            0);
                                    return;
                                }
                                selectedPosition = position;
                                if (!UserSession.getInstance().isLoggedIn()) {
                                    UserSession.getInstance().promptLogin(getActivity(), "登录才能评论哦", -1);
                                    return;
                                }
                                // After login, these launches match a tap on the whole item: type
                                // 1 opens the detail screen and type 2 opens the player.
                                if (show.getType() == 1) {
                                    showsById.put(show.getId(), show);
                                    Intent intent = new Intent(getActivity(),
                                            ShowDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("show", show);
                                    intent.putExtra("bundle", bundle);
                                    getActivity().startActivityFromFragment(
                                            PullToRefreshShowListFragment.this, intent, 1);
                                } else if (show.getType() == 2) {
                                    Intent intent = new Intent(getActivity(),
                                            MediaPlayerActivity.class);
                                    intent.putExtra("videoId", show.getVideoId());
                                    intent.putExtra("modulePageName", show.getModulePageName());
                                    getActivity().startActivityFromFragment(
                                            PullToRefreshShowListFragment.this, intent, 1);
                                }
                            } else if (1 == whichPart) {
                                // tabType 0 shares resource type 2 and tabType 1 shares type 1;
                                // the share result arrives under code 216.
                                if (tabType == 0) {
                                    requestShareInfo(2, show.getId());
                                } else if (tabType == 1) {
                                    requestShareInfo(1, show.getId());
                                }
                            } else if (5 == whichPart) {
                                if (!UserSession.getInstance().isLoggedIn()) {
                                    UserSession.getInstance().promptLogin(getActivity(), "登录才能点赞哦", -1);
                                    return;
                                }
                                // An already praised item returns here, so the toggle below always
                                // moves 0 to 1 and never withdraws a praise.
                                if (show.getIfPraised() == 1) {
                                    return;
                                }
                                // Stored so handlePraiseResult can find this object by id and set
                                // the server's praise count.
                                showsById.put(show.getId(), show);
                                int uid = UserSession.getInstance().getUserId();
                                ShowPraiseParam param = new ShowPraiseParam();
                                param.setShowId(show.getId());
                                param.setUserId(uid);
                                param.setAuthorId(show.getUserId());
                                sendRequest(param.toJson().toString(), 114,
                                        "show/showpraise.json");
                                show.setIfPraised((show.getIfPraised() == 0) ? 1 : 0);
                                showAdapter.notifyDataSetChanged();
                            } else if (6 == whichPart) {
                                // Type 1 builds a topic from the show's topic fields for the topic
                                // screen; type 2 opens the topic URL with flag 1 instead.
                                if (show.getType() == 1) {
                                    ShowTopic topic = new ShowTopic();
                                    topic.setId(show.getTopicId());
                                    topic.setTopicName(show.getTopicName());
                                    Intent intent = new Intent(getActivity(),
                                            ShowTopicDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("showTopic", topic);
                                    intent.putExtra("bundle", bundle);
                                    getActivity().startActivity(intent);
                                } else if (show.getType() == 2) {
                                    UrlUtils.openUrl(getActivity(), show.getTopicUrl(),
                                            1);
                                }
                            } else if (7 == whichPart) {
                                UrlUtils.openUrl(getActivity(), show.getProductUrl(), 0);
                            } else if (10 == whichPart) {
                                // Only type 10 items can be dismissed. They are removed by adapter
                                // position, which assumes that position indexes showList directly.
                                if (show.getType() == 10) {
                                    showsById.remove(show.getId());
                                    showList.remove(position);
                                    showAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (item instanceof ShowDetailPraise) {
                            final ShowDetailPraise praise = (ShowDetailPraise) item;
                            if (8 == whichPart) {
                                if (!UserSession.getInstance().isLoggedIn()) {
                                    UserSession.getInstance().promptLogin(getActivity(), "登录才能关注哦", -1);
                                    return;
                                }
                                int uid = UserSession.getInstance().getUserId();
                                UserFollowParam param = new UserFollowParam();
                                param.setUserId(uid);
                                param.setFollowUserId(praise.getUserId());
                                // Type 2 here, unlike the type 1 follow sent from a show, and no
                                // show id is set.
                                param.setFollowType(2);
                                sendRequest(param.toJson().toString(),
                                        56, "uc/follow.json");
                            } else if (9 == whichPart) {
                                // Opens a private-letter screen with the praising user's id,
                                // picture, zone link and nickname.
                                Intent intent = new Intent(getActivity(),
                                        PrivateLetterDetailActivity.class);
                                intent.putExtra("otherUserId", praise.getUserId());
                                intent.putExtra("otherUserFigureUrl", praise.getFigureurl());
                                intent.putExtra("otherUserZoneUrl", praise.getZoneUrl());
                                intent.putExtra("otherUserName", praise.getNickName());
                                startActivity(intent);
                            } else if (7 == whichPart) {
                                UrlUtils.openUrl(getActivity(), praise.getZoneUrl(),
                                        0);
                            }
                        }
                    }
                });
        innerGridView.setAdapter(showAdapter);
    }

    //type==1刷新,type==2分页
    public void loadShowList(int type) {
        // The request type is the argument (1 refresh, 2 next page). The rest comes from the
        // current fields, so start and limit must already hold the cursor that is wanted. The
        // reply comes back as code 198 to handleShowList.
        ShowLabelListParam param = new ShowLabelListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setLabelId(labelId);
        param.setLabelName(labelName);
        param.setTabType(tabType);
        param.setRequestType(type);
        param.setOrderType(orderType);
        param.setStart(start);
        param.setLimit(limit);
        sendRequest(param.toJson().toString(), 198, "show/listbylabel.json");

    }
    
    private void requestShareInfo(int shareType, int objectId) {
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setResourceId(objectId);
        param.setResourceType(shareType);
        // The resource position is fixed at 8 for every share request sent from this list.
        param.setResourcePosition(8);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
        // The toast covers the wait; onTaskResult either shares or shows the server's message.
        showToast("正在获取分享信息，请稍后...");
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets the cursor so the refresh starts from the beginning; handleShowList then saves
        // the cursor returned with the result.
        start = 0;
        limit = 0;
        loadShowList(1);
        // When pageListener is set, it gets 0 when loading starts, and handleShowList reports 1
        // when a list arrives.
        if (pageListener != null) {
            pageListener.onLoadStateChanged(0, -1);
        }
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        
    }
    
    @Override
    protected void onTaskResult(NetTask task) {
        // A task without a result changes nothing, and no handler runs.
        if (task.result == null) {
            return;
        }

        // Codes match those passed to sendRequest: 198 list, 114 praise, 56 follow, 216 share; 115
        // routes favorite results.
        switch (task.requestCode) {
        case 198:
            handleShowList((ShowListResult) task.result);
            break;
        case 115:
            handleFavoriteResult((ShowFavoriteResult) task.result);
            break;
        case 114:
            handlePraiseResult((ShowPraiseResult) task.result);
            break;
        case 56:
            handleFollowResult((UserFollowResult) task.result);
            break;
        case 216:
            ShareResult shareResult = (ShareResult) task.result;
            // A present share payload goes to ShareHelper2; otherwise the server's status
            // description is shown.
            if (shareResult.showShare != null) {
                ShareHelper2.share(shareResult.showShare, getActivity());
            } else {
                showToast(shareResult.bStatus.desc);
            }
            break;
        }

    }
    
    /**
     * Merges a list result by its requestType. Type 1 replaces everything. A non-empty type 2 page
     * appends. An empty type 2 page with at least two items loaded marks the end and shows the
     * no-more footer. An empty type 2 page with fewer items changes nothing but the empty-list
     * check below.
     */
    private void handleShowList(ShowListResult result) {
        innerGridView.setVisibility(View.VISIBLE);

        int requestType = result.requestType;
        // This local shadows the field; this.showList is the adapter data.
        List<Show> showList = result.showList;
        if (requestType == 1) {
            showsById.clear();
            this.showList.clear();
            this.showList.addAll(showList);
            if (innerGridView.getFooterViewsCount() > 0) {
                // On refresh, hasMore tells which footer is attached: the loading footer while it
                // was true, the no-more footer once it was false.
                innerGridView.removeFooter(hasMore ? labelFooter : noMoreFooter);
            }
            // A refresh reopens paging even if the end had been reached before.
            hasMore = true;
        } else if (requestType == 2 && showList.size() > 0) {
            this.showList.addAll(showList);
            if (innerGridView.getFooterViewsCount() > 0) {
                innerGridView.removeFooter(labelFooter);
            }
        } else if (requestType == 2 && showList.size() <= 0
                && this.showList.size() >= 2) {
            if (innerGridView.getFooterViewsCount() > 0) {
                innerGridView.removeFooter(labelFooter);
            }
            hasMore = false;
            if (noMoreFooter == null) {
                initNoMoreFooter();
            }
            // The loading footer was just removed, so the no-more footer is added in its place.
            if (innerGridView.getFooterViewsCount() <= 0) {
                innerGridView.addFooter(noMoreFooter);
            }
        }
        
        // An empty result leaves one null row for the adapter and stops paging; the next refresh
        // clears that row.
        if (this.showList.size() <= 0) {
            hasMore = false;
            this.showList.add(null);
        }

        showAdapter.notifyDataSetChanged();

        // The refresh indicator stops only when the receiving view is a PullToRefreshBase.
        if (getInnerScroller().getReceiveView() instanceof PullToRefreshBase) {
            ((PullToRefreshBase) getInnerScroller().getReceiveView()).onRefreshComplete();
        }

        // start still holds the value sent with this request, because it is overwritten below, so
        // the scroll state resets only after a load that began at 0.
        if (start == 0 && this.showList.size() > 0) {
            innerGridView.resetScrollState();
        }

        // The server's cursor is saved for the next page request.
        limit = result.limit;
        start = result.start;
        
        if (pageListener != null) {
            pageListener.onLoadStateChanged(1, -1);
        }
    }
    
    /**
     * Shows a non-blank status message. Then, for a positive followUId, it sets attention on every
     * item by that user: followType 1 becomes 1, and any other value becomes 0.
     */
    private void handleFollowResult(UserFollowResult result) {
        if (result == null) {
            return;
        }
        String msg = result.bStatus.desc;
        if (msg != null && msg.trim().length() > 0) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        int followUserId = result.followUId;
        if (followUserId > 0) {
            updateFollowState(followUserId, result.followType == 1 ? 1 : 0);
        }
    }
    
    /**
     * Only shows found in showsById change. favoriteType 1 adds one to the count and marks the
     * show favorited, 2 subtracts one and clears the mark, and any other type only refreshes the
     * grid.
     */
    private void handleFavoriteResult(ShowFavoriteResult result) {
        if (result == null) {
            return;
        }
        String msg = result.bStatus.desc;
        if (msg != null && msg.trim().length() > 0) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        int showId = result.showId;
        if (showId > 0) {
            Show show = showsById.get(showId);
            if (show != null) {
                if (result.favoriteType == 1) {// 收藏
                    show.setFavoriteCount(show.getFavoriteCount() + 1);
                    show.setIfFavorited(1);
                } else if (result.favoriteType == 2) {// 取消收藏
                    show.setFavoriteCount(show.getFavoriteCount() - 1);
                    show.setIfFavorited(0);
                }
                showAdapter.notifyDataSetChanged();
            }
        }

    }
    
    /**
     * praiseType 1 marks the show praised and 2 clears the mark. Either way, the displayed count
     * is replaced with the server's praiseCountShow rather than computed here.
     */
    private void handlePraiseResult(ShowPraiseResult result) {
        if (result == null) {
            return;
        }
        String msg = result.bStatus.desc;
        if (msg != null && msg.trim().length() > 0) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        int showId = result.showId;
        if (showId > 0) {
            Show show = showsById.get(showId);
            if (show != null) {
                if (result.praiseType == 1) {// 点赞
                    show.setIfPraised(1);
                } else if (result.praiseType == 2) {// 取消点赞
                    show.setIfPraised(0);
                }
                show.setPraiseCountShow(result.praiseCountShow);
                showAdapter.notifyDataSetChanged();
            }
        }

    }
    
    /**
     * Walks the whole list so every item by the same user shows the same state. Example: three
     * shows by user 42 all get the new value. Null placeholder entries fail both instanceof checks
     * and are skipped.
     */
    private void updateFollowState(int userId, int ownFocusAuthor) {
        for (Object object : showList) {
            if (object instanceof Show) {
                Show show = (Show) object;
                if (show.getUserId() == userId) {
                    show.setIfAttention(ownFocusAuthor);
                }
            } else if (object instanceof ShowDetailPraise) {
                ShowDetailPraise praise = (ShowDetailPraise) object;
                if (praise.getUserId() == userId) {
                    praise.setIfFollow(ownFocusAuthor);
                }
            }
        }
        showAdapter.notifyDataSetChanged();
    }
    
    /**
     * Matching uses Show.equals, and only the first equal entry is removed; the adapter is
     * refreshed only if it exists.
     */
    public void removeShow(Show show) {
        if (showList == null) {
            return;
        }
        if (!showList.contains(show)) {
            return;
        }
        showList.remove(show);
        if (showAdapter != null) {
        	showAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results without data, leave the list untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
        case 1: {
            if (data == null) {
                break;
            }
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle == null) {
                return;
            }
            Show newShow = null;
            if (bundle.getSerializable("show") instanceof Show) {
                newShow = (Show) bundle.getSerializable("show");
            }
            // A missing btype reads as 0, so only 1 (merge) and 2 (remove) act.
            int backType = bundle.getInt("btype");
            if (backType == 1) {
                if (newShow != null) {
                    // Only shows that went into showsById before a detail screen opened can be
                    // merged here. The returned copy's counters and flags are written into the
                    // list's own object.
                    Show existedShow = showsById.get(newShow.getId());
                    if (existedShow != null) {
                        existedShow.setPraiseCount(newShow.getPraiseCount());
                        existedShow.setPraiseCountShow(newShow.getPraiseCountShow());
                        existedShow.setCommentCount(newShow.getCommentCount());
                        existedShow.setFavoriteCountShow(newShow.getFavoriteCountShow());
                        existedShow.setIfPraised(newShow.getIfPraised());
                        existedShow.setIfFavorited(newShow.getIfFavorited());
                        // A changed attention flag is spread to every item by that author, not
                        // just this one.
                        if (existedShow.getIfAttention() != newShow.getIfAttention()) {
                            updateFollowState(existedShow.getUserId(), newShow.getIfAttention());
                        }
                        showAdapter.notifyDataSetChanged();
                    }
                }

            } else if (backType == 2) {
                if (newShow != null) {
                    // Matches the returned show against the list through Show.equals.
                    removeShow(newShow);
                    showAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
        default:
            break;
        }
    }
    
    @Override
    public InnerScroller getInnerScroller() {
        // This grid is what handleShowList gets back through getInnerScroller().getReceiveView().
        return innerGridView;
    }
}
