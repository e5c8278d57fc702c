package com.pelreto.extempore.video;

class PreviewStartRunnable implements Runnable
{
    final CameraVideoFragment owner;

    PreviewStartRunnable(CameraVideoFragment owner)
    {
        this.owner=owner;
    }

    @Override
    public void run()
    {
        // Skips the scroll if the script view has not been created yet or was cleared.
        if (owner.scriptTextView != null)
        {
            owner.scriptTextView.restartMarquee();
        }
    }
}
