/*
 * Swaps the holder's current bitmap for a fresh snapshot of its view, recycling the old one first;
 * nothing happens when no bitmap is held.
 */
package com.prilaren.android.voicego;

final class BitmapRecycler
  implements Runnable
{
  BitmapRecycler( BitmapTransition holder )
  {
    this.holder = holder;
  }
  @Override
  public final void run()
  {
    if( holder.bitmap != null )
    {
      holder.bitmap.recycle();
      holder.bitmap = holder.view.createSnapshot();
    }    
  }
  final BitmapTransition holder;
}
