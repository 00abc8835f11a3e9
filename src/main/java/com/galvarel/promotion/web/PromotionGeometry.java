package com.galvarel.promotion.web;

import android.content.Context;

import com.galvarel.sdk.promotion.YolooPromotion;

public class PromotionGeometry {

    public int width;
    public int height;
    public int marginX;
    public int marginY;
    public int anchorMode;
    public int anchorX;
    public int anchorY;
    public int offsetX;
    public int offsetY;
    public boolean positioned;
    public int resolvedMode;

    public int[] computeBounds(Context context) {
        if (this.resolvedMode == YolooPromotion.ALIGN_AUTO) {
            switch (this.anchorMode) {
                case YolooPromotion.POSITION_LEFT:
                    resolvedMode = YolooPromotion.ALIGN_TOP;
                    break;
                case YolooPromotion.POSITION_TOP:
                case YolooPromotion.POSITION_BOTTOM:
                    resolvedMode = YolooPromotion.ALIGN_LEFT;
                    break;
                case YolooPromotion.POSITION_RIGHT:
                    resolvedMode = YolooPromotion.ALIGN_TOP;
                    break;
            }
        }
        int marginX = ViewUtils.dpToPx(context, this.marginX);
        int marginY = ViewUtils.dpToPx(context, this.marginY);

        int x = 0;
        int y = 0;
        switch (this.anchorMode) {
            case YolooPromotion.POSITION_LEFT:
                x = anchorX - width - marginX;
                y = computeY();
                break;
            case YolooPromotion.POSITION_TOP:
                x = computeX();
                y = anchorY - height - marginY;
                break;
            case YolooPromotion.POSITION_BOTTOM:
                x = computeX();
                y = anchorY + offsetY + marginY;
                break;
            case YolooPromotion.POSITION_RIGHT:
                x = anchorX + offsetX + marginX;
                y = computeY();
                break;
        }
        return new int[]{x, y};
    }

    public final int computeY() {
        switch (this.resolvedMode) {
            case YolooPromotion.ALIGN_TOP:
                return anchorY;
            case YolooPromotion.ALIGN_CENTER_VERTICAL:
                return anchorY + offsetY / 2 - height / 2;
            case YolooPromotion.ALIGN_BOTTOM:
                return anchorY + offsetY - height;
        }
        return anchorY;
    }

    public final int computeX() {
        switch (this.resolvedMode) {
            case YolooPromotion.ALIGN_LEFT:
                return anchorX;
            case YolooPromotion.ALIGN_CENTER_HORIZONTAL:
                return anchorX + offsetX / 2 - width / 2;
            case YolooPromotion.ALIGN_RIGHT:
                return anchorX + offsetX - width;
        }
        return anchorX;
    }
}
