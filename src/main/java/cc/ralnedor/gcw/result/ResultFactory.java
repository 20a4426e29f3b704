/*
 * Builds a typed result object from a parsed JSON response. An explicit result class, when given,
 * is created by reflection and overrides everything else. Without one, the integer request code
 * picks a concrete BaseResult subclass. On either path the new instance gets the same JSONObject
 * through parseJson before it is returned, so the caller receives either such an instance or null,
 * unless an exception is thrown. Nothing is kept between calls, and every successful call creates
 * a fresh object.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only a static method and no fields, so calls share no state and need no setup or instance.
 */
public class ResultFactory {

    /**
     * Returns a new BaseResult that has already had parseJson called with json, or null when no
     * class is given and the code has no matching case. The reflective exceptions can come only
     * from the resultClass path. JSONException is declared for parseJson failures, which pass to
     * the caller unchanged.
     */
    public static BaseResult createResult(JSONObject json, int requestCode, Class resultClass) throws IllegalAccessException, InstantiationException, JSONException {
        // A non-null resultClass takes priority, so requestCode is ignored entirely on this path;
        // passing both an explicit class and a code therefore never consults the switch below.
        if (resultClass != null) {
            // Class.newInstance needs an accessible no-argument constructor, otherwise it throws
            // InstantiationException or IllegalAccessException. Because resultClass is a raw
            // Class, the cast is checked only at run time, and a class that does not extend
            // BaseResult fails here with ClassCastException.
            BaseResult baseResult = (BaseResult) resultClass.newInstance();
            // json goes to parseJson exactly as received, with no null check here. If parseJson
            // throws, the half-built object is dropped and the exception leaves this method.
            baseResult.parseJson(json);
            return baseResult;
        }

        // Starts as null and is returned only inside a case, right after it is assigned and
        // parsed; the null result at the end comes from the literal, not from this variable.
        BaseResult baseResult = null;
        // Has no default branch: a code with no matching label leaves the switch and falls through
        // to return null. For example, 112 builds a ShowNewCommentResult, while 52, 144 or 180
        // match nothing and give null.
        switch (requestCode) {
            /**##! app login */
            case 30:
                // Every case below has the same three steps: create one concrete subclass, hand it
                // the JSON, and return at once. The return ends each case, so control never runs
                // on into the next label except where labels are stacked.
                baseResult = new AppLoginResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! my gain coin */
            case 33:
            // Codes 33 and 90 are stacked labels, so both build a GainCoinResult through the same
            // body.
            case 90:
                baseResult = new GainCoinResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! start login */
            case 50:
                // LoginResult is also chosen for code 160 further down, so a change to its parsing
                // affects both codes.
                baseResult = new LoginResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! login get user info */
            case 51:
                // UserInfoResult is shared with codes 176, 183 and 186, which all produce the same
                // type as 51.
                baseResult = new UserInfoResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! login send sms  */
            case 53:
                // SendVcodeResult is reused for code 170.
                baseResult = new SendVcodeResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! login register */
            case 54:
                baseResult = new UserRegisterResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! find passwd */
            case 55:
                baseResult = new UserFindPasswdResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! follow */
            case 56:
                baseResult = new UserFollowResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! user modify info*/
            case 57:
                baseResult = new UserInfoModifyResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! user login bind mobile*/
            case 58:
                baseResult = new UserBindPhoneResult();
                baseResult.parseJson(json);
                return baseResult;

                /**##! download resource */
            case 60:
                // Code 60 gives the video download type and 61 the audio one;
                // DownloadAudioInfoResult is chosen again for code 239.
                baseResult = new DownloadVideoInfoResult();
                baseResult.parseJson(json);
                return baseResult;
            case 61:
                baseResult = new DownloadAudioInfoResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! video */
            case 62:
                // VideoDetailResult is also returned for code 241.
                baseResult = new VideoDetailResult();
                baseResult.parseJson(json);
                return baseResult;
            case 63:
                // Codes 63 and 113 both give ShowCommentListResult, and 64 and 112 both give
                // ShowNewCommentResult, so callers cannot tell these pairs apart by the returned
                // type alone.
                baseResult = new ShowCommentListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 64:
                baseResult = new ShowNewCommentResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! show */
            case 110:
                // ShowListResult is also built for codes 198 and 222.
                baseResult = new ShowListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 111:
                baseResult = new ShowDetailResult();
                baseResult.parseJson(json);
                return baseResult;
            case 112:
                baseResult = new ShowNewCommentResult();
                baseResult.parseJson(json);
                return baseResult;
            case 113:
                baseResult = new ShowCommentListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 114:
                // ShowPraiseResult is reused for code 240.
                baseResult = new ShowPraiseResult();
                baseResult.parseJson(json);
                return baseResult;
            case 115:
                baseResult = new ShowFavoriteResult();
                baseResult.parseJson(json);
                return baseResult;
            case 116:
                // ShowUploadImgTokenResult is reused for code 193.
                baseResult = new ShowUploadImgTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 117:
                baseResult = new ShowNewResult();
                baseResult.parseJson(json);
                return baseResult;
            case 118:
                baseResult = new ShowListByTopicResult();
                baseResult.parseJson(json);
                return baseResult;
            case 119:
                baseResult = new ShowTopicBannerResult();
                baseResult.parseJson(json);
                return baseResult;
            case 120:
                baseResult = new ShowTopicDetailResult();
                baseResult.parseJson(json);
                return baseResult;
            case 121:
                // ShowTopicListResult is built for codes 121, 126 and 228.
                baseResult = new ShowTopicListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 122:
                baseResult = new ShowDeleteResult();
                baseResult.parseJson(json);
                return baseResult;
            case 123:
                baseResult = new MyShowListResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! search */
            case 124:
                baseResult = new SearchHotWordResult();
                baseResult.parseJson(json);
                return baseResult;
            case 125:
                baseResult = new SearchSuggestResult();
                baseResult.parseJson(json);
                return baseResult;
            case 126:
                // Code 126 sits among the search codes yet gives the same ShowTopicListResult type
                // as 121.
                baseResult = new ShowTopicListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 127:
                baseResult = new ShowDetailPraiseListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 128:
                // VideoCollectResult is also chosen for code 162.
                baseResult = new VideoCollectResult();
                baseResult.parseJson(json);
                return baseResult;
            case 129:
                baseResult = new VideoAlbumsubscribeResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! letter chat */
            case 130:
                // Codes 130 through 134 each map to a different LetterChat result type, one type
                // per code.
                baseResult = new LetterChatSessionResult();
                baseResult.parseJson(json);
                return baseResult;
            case 131:
                baseResult = new LetterChatMessageResult();
                baseResult.parseJson(json);
                return baseResult;
            case 132:
                // LetterChatSendMessageResult is shared by codes 132, 169 and 227.
                baseResult = new LetterChatSendMessageResult();
                baseResult.parseJson(json);
                return baseResult;
            case 133:
                baseResult = new LetterChatPollUpdateSessionResult();
                baseResult.parseJson(json);
                return baseResult;
            case 134:
                baseResult = new LetterChatPollUpdateMessageResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! user follow recommend show */
            case 135:
                // ShowRecommentFollowResult is the type for codes 135, 211, 213 and 220.
                baseResult = new ShowRecommentFollowResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! user push token*/
            case 136:
                // PushCidTokenResult is the type reused most often here, chosen for thirteen
                // codes: 136, 189, 191, 195, 201, 203, 209, 212, 229, 254, 255, 259 and 262.
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##!首页分栏*/
            case 137:
                baseResult = new HomeResult();
                baseResult.parseJson(json);
                return baseResult;
            case 138:
                // VideoListResult is built for codes 138, 168 and 223.
                baseResult = new VideoListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 139:
                baseResult = new CommonMessageResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##!课程分级*/
            case 140:
                baseResult = new VideoClassifyResult();
                baseResult.parseJson(json);
                return baseResult;
            case 141:
                baseResult = new CourseListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 142:
                baseResult = new CourseDetailResult();
                baseResult.parseJson(json);
                return baseResult;
            case 143:
                baseResult = new MessageListResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##!老师列表*/
            case 145:
                baseResult = new ExpertListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 146:
                baseResult = new ExpertListMoreResult();
                baseResult.parseJson(json);
                return baseResult;
            case 147:
                // CourseVideoListResult serves codes 147, 153, 156 and 157.
                baseResult = new CourseVideoListResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##!排行首页*/
            case 148:
                // VideoRankDetailResult is returned for both 148 and 151, with VideoRankResult
                // between them at 150.
                baseResult = new VideoRankDetailResult();
                baseResult.parseJson(json);
                return baseResult;
            case 149:
                baseResult = new HomeVideoListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 150:
                baseResult = new VideoRankResult();
                baseResult.parseJson(json);
                return baseResult;
            case 151:
                baseResult = new VideoRankDetailResult();
                baseResult.parseJson(json);
                return baseResult;
            case 152:
                baseResult = new RankResult();
                baseResult.parseJson(json);
                return baseResult;
            case 153:
                baseResult = new CourseVideoListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 154:
                baseResult = new VideoFriendLookListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 155:
                baseResult = new VideoRecommendResult();
                baseResult.parseJson(json);
                return baseResult;

            // Codes 156 and 157 each have their own label and body but act exactly like stacked
            // labels, since both build CourseVideoListResult.
            case 156:
                baseResult = new CourseVideoListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 157:
                baseResult = new CourseVideoListResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! 舞队*/
            case 158:
                // DanceTeamResult is built for codes 158, 173 and 174.
                baseResult = new DanceTeamResult();
                baseResult.parseJson(json);
                return baseResult;
            case 159:
                baseResult = new DanceTeamListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 160:
                baseResult = new LoginResult(); //和登录一样
                baseResult.parseJson(json);
                return baseResult;
            case 161:
                // AudioListResult serves codes 161, 192, 196 and 253.
                baseResult = new AudioListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 162:
                baseResult = new VideoCollectResult();
                baseResult.parseJson(json);
                return baseResult;
            case 163:
                baseResult = new FlowerGiveResult();
                baseResult.parseJson(json);
                return baseResult;
            case 164:
                baseResult = new FlowerRankResult();
                baseResult.parseJson(json);
                return baseResult;
            case 165:
                baseResult = new SignInfoResult();
                baseResult.parseJson(json);
                return baseResult;
            case 166:
                baseResult = new SignResult();
                baseResult.parseJson(json);
                return baseResult;
            case 167:
                baseResult = new DanceTeamInviteResult();
                baseResult.parseJson(json);
                return baseResult;

            case 168:
                baseResult = new VideoListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 169:
                baseResult = new LetterChatSendMessageResult();
                baseResult.parseJson(json);
                return baseResult;
            case 170:
                baseResult = new SendVcodeResult();
                baseResult.parseJson(json);
                return baseResult;


            // 171 and 172 are stacked, so both give DanceTeamSearchResult.
            case 171:
            case 172:
                baseResult = new DanceTeamSearchResult();
                baseResult.parseJson(json);
                return baseResult;

            // The blank line between label 174 and its body does not matter; 173 and 174 share the
            // body that builds DanceTeamResult.
            case 173:
            case 174:

                baseResult = new DanceTeamResult();
                baseResult.parseJson(json);
                return baseResult;

            case 175:

                baseResult = new DanceTeamApplyResult();
                baseResult.parseJson(json);
                return baseResult;

            case 176:
                baseResult = new UserInfoResult();
                baseResult.parseJson(json);
                return baseResult;

            case 177:
                baseResult = new DanceTeamCreateAddressResult();
                baseResult.parseJson(json);
                return baseResult;

            case 178:
                baseResult = new DanceTeamMemberDeleteResult();
                baseResult.parseJson(json);
                return baseResult;

            case 179:
                // LetterChatGroupNoticeResult is also chosen for code 190.
                baseResult = new LetterChatGroupNoticeResult();
                baseResult.parseJson(json);
                return baseResult;

            // Codes 181, 182 and 185 all give DanceTeamLearnVideoResult; code 180 has no label
            // here and returns null.
            case 181:
            case 182:
                baseResult = new DanceTeamLearnVideoResult();
                baseResult.parseJson(json);
                return baseResult;
            case 183:
                baseResult = new UserInfoResult();
                baseResult.parseJson(json);
                return baseResult;

            case 184:
                baseResult = new DanceTeamApplyDealResult();
                baseResult.parseJson(json);
                return baseResult;

            case 185:
                baseResult = new DanceTeamLearnVideoResult();
                baseResult.parseJson(json);
                return baseResult;

            case 186:
                baseResult = new UserInfoResult();
                baseResult.parseJson(json);
                return baseResult;

            case 187:
                // Codes 187 and 188 both give MallCheckstandResult through separate but identical
                // bodies.
                baseResult = new MallCheckstandResult();
                baseResult.parseJson(json);
                return baseResult;

            case 188:
                baseResult = new MallCheckstandResult();
                baseResult.parseJson(json);
                return baseResult;
            case 189:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;

            case 190:
                baseResult = new LetterChatGroupNoticeResult();
                baseResult.parseJson(json);
                return baseResult;
            case 191:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;

            //语音广场
            case 192:
                baseResult = new AudioListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 193:
                baseResult = new ShowUploadImgTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 194:

                // RecordSuccessResult is reused for codes 232 and 233.
                baseResult = new RecordSuccessResult();
                baseResult.parseJson(json);
                return baseResult;

            case 195:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;

            case 196:
                baseResult = new AudioListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 197:
                baseResult = new LabelDetailResult();
                baseResult.parseJson(json);
                return baseResult;

            case 198:
                baseResult = new ShowListResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! 标签绑定 */
            case 200:
                baseResult = new ArticleLabelListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 201:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 202:
                baseResult = new HomeHistoryDeleteResult();
                baseResult.parseJson(json);
                return baseResult;
            case 203:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 204:
                baseResult = new LabelSearchSuggestResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! 发现*/
            case 205:
                baseResult = new DiscoverListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 206:
                baseResult = new LabelFollowResult();
                baseResult.parseJson(json);
                return baseResult;
            case 207:
                baseResult = new LabelListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 208:
                baseResult = new UserIdentityResult();
                baseResult.parseJson(json);
                return baseResult;
            case 209:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! 标签推荐*/
            case 210:
                baseResult = new UserInfoListResult();
                baseResult.parseJson(json);
                return baseResult;
            /**##! 推荐关注*/
            case 211:
                baseResult = new ShowRecommentFollowResult();
                baseResult.parseJson(json);
                return baseResult;
            case 212:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 213:
                baseResult = new ShowRecommentFollowResult();
                baseResult.parseJson(json);
                return baseResult;
            case 214:
                baseResult = new DiscoverCategoryListResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! 分享合成*/
            case 215:
                baseResult = new VideoUrlResult();
                baseResult.parseJson(json);
                return baseResult;
            case 216:
                baseResult = new ShareResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! 首页公共请求接口*/
            case 218:
                baseResult = new CommonInfoResult ();
                baseResult.parseJson(json);
                return baseResult;

            case 219:
                // VideoDetailMoreResult is shared with code 244.
                baseResult = new VideoDetailMoreResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! 通用推荐关注 */
            case 220:
                baseResult = new ShowRecommentFollowResult();
                baseResult.parseJson(json);
                return baseResult;

            /**##! 我的主页*/
            case 221:
                baseResult = new UserZoneResult();
                baseResult.parseJson(json);
                return baseResult;
            case 222:
                baseResult = new ShowListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 223:
                baseResult = new VideoListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 224:
                baseResult = new PhotoListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 225:
                baseResult = new UserChangePhoneResult();
                baseResult.parseJson(json);
                return baseResult;
            case 226:
                baseResult = new MessageOfficialResult();
                baseResult.parseJson(json);
                return baseResult;

            case 227:
                baseResult = new LetterChatSendMessageResult();
                baseResult.parseJson(json);
                return baseResult;
            case 228:
                baseResult = new ShowTopicListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 229:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;

            case 231:
                // Codes 230 and 236 have no label, so those values return null, while their
                // neighbours 229, 231, 235 and 237 each build an object.
                baseResult = new CheckUpdateResult();
                baseResult.parseJson(json);
                return baseResult;
            case 232:
                baseResult = new RecordSuccessResult();
                baseResult.parseJson(json);
                return baseResult;
            case 233:
                baseResult = new RecordSuccessResult();
                baseResult.parseJson(json);
                return baseResult;
            case 234:
                baseResult = new MineAudioListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 235:
                baseResult = new LabelRecommendResult();
                baseResult.parseJson(json);
                return baseResult;

            case 237:
                baseResult = new CaptureInfoResult();
                baseResult.parseJson(json);
                return baseResult;
            case 238:
                // MineListResult is built for eleven codes: 238, 242, 243, 245, 247, 248, 249,
                // 251, 252, 256 and 261.
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 239:
                baseResult = new DownloadAudioInfoResult();
                baseResult.parseJson(json);
                return baseResult;
            case 240:
                baseResult = new ShowPraiseResult();
                baseResult.parseJson(json);
                return baseResult;
            case 241:
                baseResult = new VideoDetailResult();
                baseResult.parseJson(json);
                return baseResult;

            case 242:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 243:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 244:
                baseResult = new VideoDetailMoreResult();
                baseResult.parseJson(json);
                return baseResult;

            case 245:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 246:
                baseResult = new ShowRankListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 247:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 248:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 249:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 250:
                baseResult = new CourseTaskResult();
                baseResult.parseJson(json);
                return baseResult;
            case 251:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 252:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;

            case 253:
                baseResult = new AudioListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 254:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 255:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 256:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 257:
                baseResult = new ExpertAuthListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 258:
                baseResult = new ExpertAuthDetailResult();
                baseResult.parseJson(json);
                return baseResult;
            case 259:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 260:
                baseResult = new ExpertResult();
                baseResult.parseJson(json);
                return baseResult;
            case 261:
                baseResult = new MineListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 262:
                baseResult = new PushCidTokenResult();
                baseResult.parseJson(json);
                return baseResult;
            case 263:
                // Codes 263 and 264 both give SearchMineListResult; they are the highest codes in
                // this range that produce an object.
                baseResult = new SearchMineListResult();
                baseResult.parseJson(json);
                return baseResult;
            case 264:
                baseResult = new SearchMineListResult();
                baseResult.parseJson(json);
                return baseResult;

            // these request codes carry no result object
            case 31:
            // These labels only break, which leaves the switch and reaches the final return null,
            // so json is never read for them and parseJson is never called.
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
                break;

            // Codes 2500, 2501 and 2502 behave like the 2000 group: break, then null, with no
            // object created.
            case 2500:
            case 2501:
            case 2502:
                break;
        }

        // Reached only when resultClass is null and no case returned. That covers the listed break
        // codes and every unlisted value, such as 32, 52, 59, 144, 180, 199, 217, 230, 236,
        // negative numbers and anything above 264 outside the 2000 and 2500 groups. Callers that
        // pass no resultClass must check for null before using the result, because a null return
        // does not say which of these cases applied.
        return null;
    }
}
