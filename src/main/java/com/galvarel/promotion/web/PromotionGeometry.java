/*
 * Holds a promotion view's size and the rectangle of the anchor it sits beside, and computes the
 * view's top-left corner. computePosition puts the view on the anchor side named by
 * anchorPosition. It then uses computeX or computeY to line the view up along that side according
 * to alignment.
 */
package com.galvarel.promotion.web;

import android.content.Context;

import com.galvarel.sdk.promotion.YolooPromotion;

public class PromotionGeometry {

    public int width;
    public int height;
    public int marginX;
    public int marginY;
    public int anchorPosition;
    public int anchorX;
    public int anchorY;
    public int anchorWidth;
    public int anchorHeight;
    public boolean positioned;
    public int alignment;

    public int[] computePosition(Context context) {
        // Auto alignment is resolved by writing into the alignment field, so the choice sticks for
        // later calls. Left and right sides align to the top; top and bottom sides align to the
        // left.
        if (this.alignment == YolooPromotion.ALIGN_AUTO) {
            switch (this.anchorPosition) {
                case YolooPromotion.POSITION_LEFT:
                    alignment = YolooPromotion.ALIGN_TOP;
                    break;
                case YolooPromotion.POSITION_TOP:
                case YolooPromotion.POSITION_BOTTOM:
                    alignment = YolooPromotion.ALIGN_LEFT;
                    break;
                case YolooPromotion.POSITION_RIGHT:
                    alignment = YolooPromotion.ALIGN_TOP;
                    break;
            }
        }
        // Only the margins are converted from dp; width, height and the anchor values are used as
        // they are.
        int marginX = ViewUtils.dpToPx(context, this.marginX);
        int marginY = ViewUtils.dpToPx(context, this.marginY);

        int x = 0;
        int y = 0;
        switch (this.anchorPosition) {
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
                y = anchorY + anchorHeight + marginY;
                break;
            case YolooPromotion.POSITION_RIGHT:
                // Example: anchorX 100, anchorWidth 50 and a 10dp margin at density 2 give x = 100
                // + 50 + 20 = 170.
                x = anchorX + anchorWidth + marginX;
                y = computeY();
                break;
        }
        return new int[]{x, y};
    }

    public final int computeY() {
        switch (this.alignment) {
            case YolooPromotion.ALIGN_TOP:
                return anchorY;
            case YolooPromotion.ALIGN_CENTER_VERTICAL:
                // Uses integer division: anchorY 200, anchorHeight 80 and height 41 give 200 + 40
                // - 20 = 220.
                return anchorY + anchorHeight / 2 - height / 2;
            case YolooPromotion.ALIGN_BOTTOM:
                return anchorY + anchorHeight - height;
        }
        return anchorY;
    }

    public final int computeX() {
        switch (this.alignment) {
            case YolooPromotion.ALIGN_LEFT:
                return anchorX;
            case YolooPromotion.ALIGN_CENTER_HORIZONTAL:
                return anchorX + anchorWidth / 2 - width / 2;
            case YolooPromotion.ALIGN_RIGHT:
                return anchorX + anchorWidth - width;
        }
        return anchorX;
    }
}
