package com.galvarel.promotion.web;

import android.content.Context;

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
        if (this.resolvedMode == 0) {
            switch (this.anchorMode) {
                case 0:
                    resolvedMode = 4;
                    break;
                case 1:
                case 2:
                    resolvedMode = 1;
                    break;
                case 3:
                    resolvedMode = 4;
                    break;
            }
        }
        int marginX = ViewUtils.dpToPx(context, this.marginX);
        int marginY = ViewUtils.dpToPx(context, this.marginY);

        int x = 0;
        int y = 0;
        switch (this.anchorMode) {
            case 0:
                x = anchorX - width - marginX;
                y = computeY();
                break;
            case 1:
                x = computeX();
                y = anchorY - height - marginY;
                break;
            case 2:
                x = computeX();
                y = anchorY + offsetY + marginY;
                break;
            case 3:
                x = anchorX + offsetX + marginX;
                y = computeY();
                break;
        }
        return new int[]{x, y};
    }

    public final int computeY() {
        switch (this.resolvedMode) {
            case 4:
                return anchorY;
            case 5:
                return anchorY + offsetY / 2 - height / 2;
            case 6:
                return anchorY + offsetY - height;
        }
        return anchorY;
    }

    public final int computeX() {
        switch (this.resolvedMode) {
            case 1:
                return anchorX;
            case 2:
                return anchorX + offsetX / 2 - width / 2;
            case 3:
                return anchorX + offsetX - width;
        }
        return anchorX;
    }
}
