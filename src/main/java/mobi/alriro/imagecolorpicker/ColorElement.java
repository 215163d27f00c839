/*
 * Holds one ARGB colour plus an occurrence counter, and lets near-identical colours be merged.
 * equals treats two elements as the same colour when each channel differs by at most COLOR_OFFSET,
 * and on a match it records the other element's red, green and blue in per-channel lists. getColor
 * later collapses those lists into averages, so a caller should run all merging equals calls
 * before reading the final colour.
 */
package mobi.alriro.imagecolorpicker;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorElement {
    private int R;
    private int G;
    private int B;
    private int A;
    private long count;
    private List<Integer> rList;
    private List<Integer> gList;
    private List<Integer> bList;
    /**
     * Inclusive per-channel tolerance: a stored red of 100 matches any incoming red from 85 to
     * 115.
     */
    private static int COLOR_OFFSET=15;
    /**
     * Set once pending samples have been averaged; a new match clears it so the next getColor
     * recomputes.
     */
    private  boolean averagedFlag;

    public ColorElement(int a, int r, int g, int b){

        this.A=a;
        this.R=r;
        this.G=g;
        this.B=b;
    }
    public void addCount(){
        count++;
    }
    public long getCount(){
        return count;
    }

    public int getColor(){

        if(!averagedFlag) {
            calculateAverageColor();
        }
        return Color.argb(A,R,G,B);
    }
    /**
     * Each non-null list is summed as a double and truncated by the int cast, for example [100,
     * 111] gives 105.5 and then 105. The list is then dropped, so a later match reseeds it with
     * this average alone and earlier samples count only once from then on. Alpha has no list and
     * keeps its first value.
     */
    public void calculateAverageColor() {
        if (rList != null) {
            double r = 0;
            for (int c : rList) {
                r += c;
            }
            R = (int) (r / rList.size());

            rList.clear();
            rList = null;
            if(!averagedFlag){
                averagedFlag = true;
            }
        }
        if (gList != null) {
            double g = 0;
            for (int c : gList) {
                g += c;
            }
            G = (int) (g / gList.size());
            gList.clear();
            gList = null;
            if(!averagedFlag){
                averagedFlag = true;
            }
        }
        if (bList != null) {
            double b = 0;
            for (int c : bList) {
                b += c;
            }
            B = (int) (b / bList.size());
            bList.clear();
            bList=null;
            if(!averagedFlag){
                averagedFlag = true;
            }
        }

    }
    /**
     * Matching mutates this element rather than only comparing, and alpha is checked but never
     * recorded.
     */
    @Override
    public boolean equals(Object obj) {

        if(obj instanceof ColorElement){
            ColorElement c = (ColorElement)obj;
            if(c.A<=A+COLOR_OFFSET&&c.A>=A-COLOR_OFFSET) {
                if (c.B <= B + COLOR_OFFSET && c.B >= B - COLOR_OFFSET) {
                    if (c.G <= G + COLOR_OFFSET && c.G >= G - COLOR_OFFSET) {
                        if (c.R <= R + COLOR_OFFSET && c.R >= R - COLOR_OFFSET) {
                            if(averagedFlag){

                                averagedFlag=false;
                            }
                            // The first match seeds the list with this element's own value, so the
                            // average includes the starting colour.
                            if (rList == null) {
                                rList = new ArrayList<>();
                                rList.add(R);
                                rList.add(c.R);
                            } else {
                                rList.add(c.R);
                            }

                            if (gList == null) {
                                gList = new ArrayList<>();
                                gList.add(G);
                                gList.add(c.G);
                            } else {
                                gList.add(c.G);
                            }

                            if (bList == null) {
                                bList = new ArrayList<>();
                                bList.add(B);
                                bList.add(c.B);
                            } else {
                                bList.add(c.B);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        // Anything outside the tolerance, or not a ColorElement, is equal only to the same
        // reference.
        return this==obj;
    }
    @Override
    public String toString() {
        return "#"+A+" "+R+" "+G+" "+B+" SUM "+count;
    }

}
