/*
 * Generic callback that receives either a result of type T or an error message.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

/**
 * Description: <BaseView> <br>
 */

public interface IBaseView<T> {
    void succeed(T t);

    void error(String msg);
}
