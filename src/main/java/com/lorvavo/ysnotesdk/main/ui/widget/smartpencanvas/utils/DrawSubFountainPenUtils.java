/*
 * Draws ink for one stroke dot by dot, widening the line according to pen force. Each call gets a
 * dot flagged 0 (down), 1 (move) or 2 (up). The first dot is stamped as a tiny circle and the
 * second only sets a direction. Each later dot fills a closed band from the previous midpoint to
 * the new midpoint, with rounded caps built from cubic curves. All geometry lives in instance
 * fields between calls, so one object must receive a stroke's dots in order. Widths come from a
 * force table chosen by pen type.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawSubFountainPenUtils {

    /**
     * Stroke points: p0 is the start of the band being drawn, p1 the previous dot that serves as
     * its control, p2 the band's end and p3 the newest dot.
     */
    private float g_x0, g_y0, g_x1, g_y1, g_x2, g_y2;
    private float g_x3, g_y3;
    /**
     * Direction vectors at p0 (toward p1) and at p2 (back toward p1), each scaled to half the pen
     * width at that end.
     */
    private float g_vx01, g_vy01, g_vx21, g_vy21;
    /**
     * Offsets perpendicular to the stroke at p0 and p2; adding and subtracting them gives the two
     * edges of the filled band.
     */
    private float g_n_x0, g_n_y0, g_n_x2, g_n_y2;
    /**
     * g_norm holds vector lengths while they are computed; g_p0 to g_p3 are the pen widths at the
     * matching points.
     */
    private float g_norm, g_p0, g_p1, g_p2, g_p3;

    /**
     * Position of the current dot within its stroke: 0 for the first, then counting up until a
     * flag 2 dot resets it.
     */
    private int gPIndex = 0;

    public DrawSubFountainPenUtils() {
    }


    /**
     * 钢笔开头笔画、中间笔画、结尾笔画
     *
     * @param canvas   画布
     * @param dotPaint 路径画笔
     * @param dotPath  路径
     * @param zoom     画图的比例
     * @param xOffset  偏移坐标
     * @param yOffset  偏移坐标
     * @param penType  笔锋类型
     * @param oriGinX  原始坐标
     * @param oriGinY  原始坐标
     * @param oriGinZ  原始力度
     * @param flag     笔的状态，落笔，移动，抬笔
     */
    public void draw(Canvas canvas, Paint dotPaint, Path dotPath, float zoom, float xOffset, float yOffset,
                     int penType, float oriGinX, float oriGinY, int oriGinZ, int flag) {

        // A flag 0 dot always restarts the stroke, even if the previous stroke never received flag
        // 2.
        if (flag == 0) {
            gPIndex = 0;
        } else {
            gPIndex++;
        }
        if (gPIndex == 0) {//笔锋开始
            g_x0 = (oriGinX) * zoom + xOffset + 0.1f;
            g_y0 = (oriGinY) * zoom + yOffset;
            int z = oriGinZ;
            g_p0 = getPenWidth(penType, z) * zoom;
            // Radius 0.5 leaves a visible mark even when a stroke has only one dot.
            canvas.drawCircle(g_x0, g_y0, 0.5f, dotPaint);
        } else if (gPIndex == 1) {
            g_x1 = (oriGinX) * zoom + xOffset + 0.1f;
            g_y1 = (oriGinY) * zoom + yOffset;
            g_p1 = getPenWidth(penType, oriGinZ) * zoom;

            // right
            g_vx01 = g_x1 - g_x0;
            g_vy01 = g_y1 - g_y0;

            // The length of p0→p1 is doubled, so dividing by it and multiplying by g_p0 yields a
            // vector half the pen width long. Example: p0 (0.1,0), p1 (3.1,4) and width 2 give
            // length 5 and the vector (0.6,0.8).
            g_norm = (float) Math.sqrt(g_vx01 * g_vx01 + g_vy01 * g_vy01 + 0.0001f); //避免开方时为0
            g_norm *= 2;
            g_vx01 = g_vx01 / g_norm * g_p0;
            g_vy01 = g_vy01 / g_norm * g_p0;

            // Rotating the direction a quarter turn gives the edge offset; in the example that is
            // (0.8,-0.6).
            g_n_x0 = g_vy01;
            g_n_y0 = -g_vx01;
        } else if ((gPIndex > 1) && (gPIndex < 10000)) {
            // p3
            g_x3 = (oriGinX) * zoom + xOffset + 0.1f;
            // From the third dot on, the newest dot becomes p3, and the band runs to the midpoint
            // between it and the previous dot.
            g_y3 = (oriGinY) * zoom + yOffset;
            g_p3 = getPenWidth(penType, oriGinZ) * zoom;

            // p2
            g_x2 = (g_x1 + g_x3) / 2;
            g_y2 = (g_y1 + g_y3) / 2;
            // The width at the midpoint is the average, so width changes blend along the stroke.
            // Example: p1 width 2 and p3 width 3 give 2.5.
            g_p2 = (g_p1 + g_p3) / 2;

            g_vx21 = g_x1 - g_x2;
            g_vy21 = g_y1 - g_y2;

            // Same half-width scaling as at p0, but this vector points from p2 back toward p1.
            g_norm = (float) Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f); //避免分母为0
            g_norm *= 2;
            g_vx21 = g_vx21 / g_norm * g_p2;
            g_vy21 = g_vy21 / g_norm * g_p2;

            // The rotation is the opposite of the one at p0 because this vector points backward,
            // so +n lands on the same edge at both ends.
            g_n_x2 = -g_vy21;
            g_n_y2 = g_vx21;

            // elliptic arc
            dotPath.rewind();
            // The outline runs along the + edge from p0 to p2, caps p2, returns along the − edge
            // and caps p0. The rewind above clears the previous band so only this one is drawn.
            dotPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
            // p1 offset by each end's normal serves as both control points, so the edge bends the
            // way the dots do.
            dotPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
            // End cap: control points pushed by −g_vx21/−g_vy21 lie beyond p2, away from p1, which
            // rounds the end.
            dotPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
            dotPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
            // The start cap bulges behind p0, against the direction of travel.
            dotPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);

            canvas.drawPath(dotPath, dotPaint);

            if (flag == 2) {
                // On pen up, the last half segment from p1 to the lift point is drawn as a plain
                // line at the final width. This changes the caller's paint stroke width, which
                // DrawBackPlayUtils sets again on its next dot.
                dotPaint.setStrokeWidth(g_p3);
                canvas.drawLine(g_x1, g_y1, g_x3, g_y3, dotPaint);
            }

            // one shift
            g_x0 = g_x2;
            g_y0 = g_y2;
            g_p0 = g_p2;
            g_x1 = g_x3;
            g_y1 = g_y3;
            g_p1 = g_p3;

            // Since p2 is the midpoint of p1 and p3, reversing g_vx21 gives the forward direction
            // at the new p0, and the normal carries over unchanged.
            g_vx01 = -g_vx21;
            g_vy01 = -g_vy21;

            g_n_x0 = g_n_x2;
            g_n_y0 = g_n_y2;
        } else if (gPIndex >= 10000) {
            // p2
            g_x2 = (oriGinX) * zoom + xOffset + 0.1f;
            // Once the index reaches 10000, each dot draws a band that ends exactly at itself,
            // starting from the unchanged p0 and p1, and nothing is shifted.
            g_y2 = (oriGinY) * zoom + yOffset;
            g_p2 = getPenWidth(penType, oriGinZ) * zoom;

            g_vx21 = g_x1 - g_x2;
            g_vy21 = g_y1 - g_y2;

            g_norm = (float) Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f); //避免分母为0
            g_norm *= 2;
            g_vx21 = g_vx21 / g_norm * g_p2;
            g_vy21 = g_vy21 / g_norm * g_p2;

            g_n_x2 = -g_vy21;
            g_n_y2 = g_vx21;

            // elliptic arc
            dotPath.rewind();
            dotPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
            dotPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
            dotPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
            dotPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
            dotPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);

            canvas.drawPath(dotPath, dotPaint);
        }

        //抬起，重置坐标
        if (flag == 2) {
            // Pen up returns the counter to 0; a following flag 0 dot also sets it to 0, so that
            // stroke begins from its first point.
            gPIndex = 0;
        }
    }

    // 按笔锋类型和力度取笔宽
    private float getPenWidth(int pentype, int _z) {
        // Maps pressure to width by pen type, with each row stepping up at fixed force thresholds.
        // Example: type 1 with force 150 falls in 121–170 and gives 2; type 3 with force 100 gives
        // 5.
        float width = 0.0f;
        switch (pentype) {
            case 1:
                // Type 1's first band starts at 1, but force 0 or below also lands in the final
                // else and still gets 1.
                if (_z >= 1 && _z <= 70) {
                    width = 1;
                } else if (_z > 70 && _z <= 120) {
                    width = 1.5f;
                } else if (_z > 120 && _z <= 170) {
                    width = 2;
                } else if (_z > 170 && _z <= 210) {
                    width = 2.5f;
                } else if (_z > 210) {
                    width = 3;
                } else {
                    width = 1;
                }
                break;
            case 2:
                // In this and the later rows, a negative force falls through to the else branch
                // and gets width 1 rather than the row's thinnest value.
                if (_z >= 0 && _z <= 30) {
                    width = 1.5f;
                } else if (_z > 30 && _z <= 80) {
                    width = 2;
                } else if (_z > 80 && _z <= 110) {
                    width = 3;
                } else if (_z > 110 && _z <= 170) {
                    width = 4;
                } else if (_z > 170 && _z <= 190) {
                    width = 4.5f;
                } else if (_z > 190 && _z <= 210) {
                    width = 5;
                } else if (_z > 210) {
                    width = 5.5f;
                } else {
                    width = 1;
                }
                break;
            case 3:
                if (_z >= 0 && _z <= 30) {
                    width = 3;
                } else if (_z > 30 && _z <= 80) {
                    width = 4;
                } else if (_z > 80 && _z <= 110) {
                    width = 5;
                } else if (_z > 110 && _z <= 170) {
                    width = 6;
                } else if (_z > 170 && _z <= 190) {
                    width = 6.5f;
                } else if (_z > 190 && _z <= 210) {
                    width = 7;
                } else if (_z > 210) {
                    width = 7.5f;
                } else {
                    width = 1;
                }
                break;
            case 4:
                if (_z >= 0 && _z <= 30) {
                    width = 4;
                } else if (_z > 30 && _z <= 40) {
                    width = 5;
                } else if (_z > 40 && _z <= 50) {
                    width = 6;
                } else if (_z > 50 && _z <= 70) {
                    width = 7;
                } else if (_z > 70 && _z <= 90) {
                    width = 8;
                } else if (_z > 90 && _z <= 110) {
                    width = 9;
                } else if (_z > 110 && _z <= 170) {
                    width = 10;
                } else if (_z > 170 && _z <= 190) {
                    width = 10.5f;
                } else if (_z > 190 && _z <= 210) {
                    width = 11;
                } else if (_z > 210) {
                    width = 11.5f;
                } else {
                    width = 1;
                }
                break;
            case 5:
                if (_z >= 0 && _z <= 30) {
                    width = 3;
                } else if (_z > 30 && _z <= 40) {
                    width = 5;
                } else if (_z > 40 && _z <= 50) {
                    width = 7;
                } else if (_z > 50 && _z <= 70) {
                    width = 8;
                } else if (_z > 70 && _z <= 90) {
                    width = 9;
                } else if (_z > 90 && _z <= 110) {
                    width = 10;
                } else if (_z > 110 && _z <= 170) {
                    width = 11;
                } else if (_z > 170 && _z <= 190) {
                    width = 11.5f;
                } else if (_z > 190 && _z <= 210) {
                    width = 12;
                } else if (_z > 210) {
                    width = 12.5f;
                } else {
                    width = 1;
                }
                break;
            case 6:
                if (_z >= 0 && _z <= 30) {
                    width = 4;
                } else if (_z > 30 && _z <= 40) {
                    width = 6;
                } else if (_z > 40 && _z <= 50) {
                    width = 8;
                } else if (_z > 50 && _z <= 70) {
                    width = 9;
                } else if (_z > 70 && _z <= 90) {
                    width = 10;
                } else if (_z > 90 && _z <= 110) {
                    width = 11;
                } else if (_z > 110 && _z <= 170) {
                    width = 12;
                } else if (_z > 170 && _z <= 190) {
                    width = 12.5f;
                } else if (_z > 190 && _z <= 210) {
                    width = 13;
                } else if (_z > 210) {
                    width = 13.5f;
                } else {
                    width = 1;
                }
                break;
            // Any pen type outside 1 to 6 uses this table, whose widths match or exceed those of
            // type 6 at every force.
            default:
                if (_z >= 0 && _z <= 30) {
                    width = 6;
                } else if (_z > 30 && _z <= 40) {
                    width = 7;
                } else if (_z > 40 && _z <= 50) {
                    width = 8;
                } else if (_z > 50 && _z <= 70) {
                    width = 9;
                } else if (_z > 70 && _z <= 90) {
                    width = 10;
                } else if (_z > 90 && _z <= 110) {
                    width = 11;
                } else if (_z > 110 && _z <= 170) {
                    width = 12;
                } else if (_z > 170 && _z <= 190) {
                    width = 12.5f;
                } else if (_z > 190 && _z <= 210) {
                    width = 13;
                } else if (_z > 210) {
                    width = 13.5f;
                } else {
                    width = 1;
                }
                break;
        }
        return width;
    }
}
