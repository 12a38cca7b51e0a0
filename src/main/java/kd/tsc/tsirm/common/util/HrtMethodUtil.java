/*
 * Calls a no-argument method by name through reflection, searching the target's class and then
 * each superclass.
 */
package kd.tsc.tsirm.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用
 */
public class HrtMethodUtil {
    /**
     * 调用对象（或其父类）声明的无参方法
     */
    public static Object invoke(Object target, String methodName)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                // The first class that declares the name wins, so a subclass declaration hides a
                // superclass one. setAccessible lets private methods run, and exceptions thrown
                // inside surface as InvocationTargetException.
                Method method = type.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }
}
