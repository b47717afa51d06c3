/*
 * Starts and stops ImageView animations through one shared static animator: rotateAnimation or
 * fadeInAnimation replaces it, and endAnimation stops whichever was started last and then fades
 * the view back in.
 */
package net.ixtaro.vpn.android.util;

import android.animation.ObjectAnimator;
import android.widget.ImageView;

public class AnimationUtil {

    private static ObjectAnimator objectAnimator = null;

    // 원형 회전 애니메이션
    public static void rotateAnimation(ImageView imageView, String dir){

        // Any value other than "Right", such as "Left", spins counter-clockwise; a null dir throws
        // NullPointerException.
        if(dir.equals("Right")) {
            // circle rotate to the right
            objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);

        } else {
            // circle rotate to the left
            objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 360, 0);
        }

        // Repeats without end, one full turn per second, until endAnimation cancels it.
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    public static ObjectAnimator fadeInAnimation(ImageView imageView){
        objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
        objectAnimator.setDuration(1000);
        objectAnimator.start();

        return objectAnimator;
    }

    public static void endAnimation(ImageView imageView){
        if(objectAnimator != null){
            objectAnimator.cancel();
            objectAnimator.end();
            // 애니메이션을 중지한 뒤 페이드 인으로 다시 표시한다.
            fadeInAnimation(imageView);
        }
    }

}
