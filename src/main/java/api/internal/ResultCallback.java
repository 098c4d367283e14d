/*
 * Single-method callback that receives a result of type R.
 */
package api.internal;

public abstract interface ResultCallback<R>
{
  public abstract void setResult(R result);
}
