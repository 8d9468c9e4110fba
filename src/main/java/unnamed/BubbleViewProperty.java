/*
 * Maps attributes sent from the JS layer onto an Ajx3BubbleView. updateAttribute switches on the
 * key, converts string values and calls the matching view method, then passes the same pair on to
 * the base property. The loading image width, height and right margin, and the pin width and
 * height, are kept in fields because the view's size methods take all of these values together.
 * Each size key therefore updates one field and resends the stored others. Registering an
 * onTipClick attribute only sets a flag, and fireTipClick sends the event back to JS under this
 * node's id.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3BubbleView;

public class BubbleViewProperty extends BaseProperty<Ajx3BubbleView> {
    /**
     * 是否对气泡设置过点击回调
     */
    public boolean tipClicked = false;

    // 记录背后Pin的大小
    public int pinWidth = 0;
    public int pinHeight = 0;

    // 记录气泡加载小图的大小及右边距
    public int loadingImgWidth = 0;
    public int loadingImgHeight = 0;
    public int loadingImgMarginRight = 0;

    public BubbleViewProperty(@NonNull Ajx3BubbleView view, @NonNull IAjxContext context) {
        super(view, context);
    }

    /**
     * 触发 js 的 onTipClick 事件
     */
    public void fireTipClick() {
        // The node id ties the event to this element on the JS side; no event data is passed.
        final long nodeId = getNodeId();
        mAjxContext.invokeJsEvent("onTipClick", nodeId, null, null);
    }

    /**
     * 是否设置过气泡点击回调
     */
    public boolean isTipClicked() {
        return tipClicked;
    }

    @Override
    public void updateAttribute(String key, Object pValue) {
        switch (key) {
            case "time":
                if (pValue instanceof String) {
                    mView.updateTipTime((String) pValue);
                }
                break;
            case "contentText":
            case "content":
                if (pValue instanceof String) {
                    mView.updateContent((String) pValue);
                }
                break;
            case "theme":
                mView.updateTheme(pValue);
                break;
            case "loadingPath":
                if (pValue instanceof String) {
                    mView.updateLoadingImg((String) pValue);
                }
                break;
            case "pinImg":
                if (pValue instanceof String) {
                    mView.updatePinImg((String) pValue);
                }
                break;
            case "onTipClick":
                tipClicked = true;
                break;
            case "loadingImgW":
                if (pValue instanceof String) {
                    // Values arrive as decimal strings; a non-numeric string makes
                    // Integer.parseInt throw NumberFormatException, and a non-String value is
                    // ignored without touching the stored size.
                    loadingImgWidth = Integer.parseInt(pValue.toString());
                    // Sends the new width with the stored height and margin, so width "24" after
                    // height "16" gives 24, 16, 0.
                    mView.updataLoadingImgSize(loadingImgWidth, loadingImgHeight, loadingImgMarginRight);
                }
                break;
            case "loadingImgH":
                if (pValue instanceof String) {
                    loadingImgHeight = Integer.parseInt(pValue.toString());
                    mView.updataLoadingImgSize(loadingImgWidth, loadingImgHeight, loadingImgMarginRight);
                }
                break;
            case "loadingImgMR":
                if (pValue instanceof String) {
                    loadingImgMarginRight = Integer.parseInt(pValue.toString());
                    mView.updataLoadingImgSize(loadingImgWidth, loadingImgHeight, loadingImgMarginRight);
                }
                break;
            case "type":
                if (pValue instanceof String) {
                    // Only the exact string "2" picks type 2; any other string, including "02",
                    // falls back to type 1, and a non-String value leaves the type unchanged.
                    if ("2".equals(pValue)) {
                        mView.setType(2);
                    } else {
                        mView.setType(1);
                    }
                }
                break;
            case "pinWidth":
                if (pValue instanceof String) {
                    pinWidth = Integer.parseInt(pValue.toString());
                    mView.updataPingImgSize(pinWidth, pinHeight);
                }
                break;
            case "pinHeight":
                if (pValue instanceof String) {
                    pinHeight = Integer.parseInt(pValue.toString());
                    mView.updataPingImgSize(pinWidth, pinHeight);
                }
                break;
            case "showArrow":
                // Anything that is not a String, including null, counts as false and hides the
                // arrow.
                mView.showArrow(pValue instanceof String && StringUtils.parseBoolean((String) pValue));
                break;
            case "showLoadingImg":
                mView.showOrHideLoadingImg(pValue instanceof String && StringUtils.parseBoolean((String) pValue));
                break;
            case "playJumpAnimation":
                // Only a true value starts the animation; false does nothing, so an animation
                // already running is not stopped here.
                if (pValue instanceof String && StringUtils.parseBoolean((String) pValue)) {
                    mView.playTipPinDownAnimator(true);
                }
                break;
            case "showTip":
                // A non-String value counts as false, so this key always animates the tip either
                // in or out.
                boolean showTip = pValue instanceof String && StringUtils.parseBoolean((String) pValue);
                if (showTip) {
                    mView.showTipWithAnimation();
                } else {
                    mView.hideTipWithAnimation();
                }
                break;
            default:
                break;

        }
        // Runs for every key, including those handled above, so the base property also receives
        // each value.
        super.updateAttribute(key, pValue);
    }
}
