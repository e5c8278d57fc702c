package com.pelreto.extempore.video;

class MarqueeStartRunnable implements Runnable
{
    final CameraVideoFragment owner;

    MarqueeStartRunnable(CameraVideoFragment owner)
    {
        this.owner=owner;
    }

    @Override
    public void run()
    {
        // Skips the scroll if the script view has not been created yet or was cleared. The script
        // stands still until here, so its end cannot stop the take before it was read.
        if (owner.scriptTextView != null)
        {
            owner.scriptTextView.startMarquee();
        }
    }
}
