// Stand-in for the JY ad SDK's request parameters (com.jy.best.w.RequestParams2): a type only, as the code uses it.
package com.jy.best.w;

public class RequestParams2 {
}
