/*
 * Base class for a pooled subtitle decoder with fixed input and output pools. Callers take one
 * input buffer, fill it, and release it. Queued inputs wait in a priority queue sorted by time
 * until positionUs reaches them. dequeueOutputBuffer then feeds each one to the subclass's
 * decodeInput, and whenever isReady reports true, wraps the result of createSegment in an output.
 * Outputs return to their pool through recycle(), and flush returns all queued and pending inputs
 * to theirs.
 */
package app.playback;

import text.BufferSink;
import text.CueSet;
import text.DecoderInput;
import text.DecoderOutput;
import util.Assertions;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

public abstract class BufferScheduler implements BufferSink {

  public final ArrayDeque<DecoderOutput> outputPool;
  public final ArrayDeque<InputBuffer> inputPool;

  public final PriorityQueue<InputBuffer> pendingQueue;
  public InputBuffer pendingInput;

  public long positionUs;
  public long sequenceCounter;

  public BufferScheduler() 
  {
    inputPool = new ArrayDeque<>();
    // Ten input buffers and two output buffers. When a pool is empty, the matching dequeue method
    // returns null instead of allocating.
    for (int i = 0; i < 10; i++) {
      inputPool.add(new InputBuffer());
    }
    outputPool = new ArrayDeque<>();
    for (int i = 0; i < 2; i++) {
      outputPool.add(new OutputBuffer());
    }
    pendingQueue = new PriorityQueue<>();
  }

  @Override
  public void setPositionUs(long us) {
    positionUs = us;
  }

  @Override
  public void release() {}

  @Override
  public Object dequeueInputBuffer() 
  {
    // Only one input may be outstanding at a time. Calling this again before releaseInputBuffer
    // fails the state check.
    Assertions.checkState(pendingInput == null);
    if (inputPool.isEmpty()) 
    {
      return null;
    }
    InputBuffer inputBuffer = inputPool.pollFirst();
    pendingInput = inputBuffer;
    return inputBuffer;
  }

  @Override
  public void releaseInputBuffer(Object o) 
  {
    DecoderInput input = (DecoderInput) o;
    Assertions.checkArgument(input == pendingInput);
    // The released buffer must be the one just handed out. A decode-only buffer goes straight back
    // to the pool and is never queued.
    if (input.isDecodeOnly()) 
    {
      recycleInputBuffer(pendingInput);
    } 
    else {
      InputBuffer inputBuffer = pendingInput;
      // The rising sequence number breaks ties between equal timestamps, so buffers at the same
      // time leave the queue in the order they were released.
      inputBuffer.sequence = sequenceCounter++;
      this.pendingQueue.add(inputBuffer);
    }
    pendingInput = null;
  }

  @Override
  public Object dequeueOutputBuffer() 
  {
    // Nothing is decoded while both outputs are held by callers. Queued inputs wait until an
    // output has been recycled.
    if (outputPool.isEmpty()) 
    {
      return null;
    }
    // Drains every queued input due at or before positionUs, in queue order. An input that yields
    // no output is recycled, and the loop moves on to the next one.
    while (!pendingQueue.isEmpty() && pendingQueue.peek().timeUs <= positionUs) 
    {
      InputBuffer input = pendingQueue.poll();
      if (input.isEndOfStream()) 
      {
        DecoderOutput output = outputPool.pollFirst();
        // 4 marks the end of the stream
        output.setFlags(4);
        recycleInputBuffer(input);
        return output;
      }
      decodeInput(input);
      if (isReady()) 
      {
        CueSet segment = createSegment();
        if (!input.isDecodeOnly()) 
        {
          DecoderOutput output = outputPool.pollFirst();
          // Start and end times both equal the input's timestamp.
          output.startTimeUs = input.timeUs;
          output.cueSet = segment;
          output.endTimeUs = input.timeUs;
          recycleInputBuffer(input);
          return output;
        }
      }
      recycleInputBuffer(input);
    }
    return null;
  }

  @Override
  public void flush() 
  {
    // Sequence and position restart at zero. Outputs still held by callers are not reclaimed here
    // and come back only through their own recycle().
    sequenceCounter = 0;
    positionUs = 0;
    while (!pendingQueue.isEmpty()) 
    {
      recycleInputBuffer(pendingQueue.poll());
    }
    if (pendingInput != null) 
    {
      recycleInputBuffer(pendingInput);
      pendingInput = null;
    }
  }


  public final void recycleInputBuffer(InputBuffer buffer) 
  {
    buffer.clear();
    inputPool.add(buffer);
  }

 
  public final class OutputBuffer extends DecoderOutput 
  {
    @Override
    public final void recycle() 
    {
      // Clears the flags and cues, then returns this buffer to the scheduler's output pool. Call
      // it once per use, or the same buffer is pooled twice.
      flags = 0;
      cueSet = null;
      BufferScheduler.this.outputPool.add(this);
    }
  }

  public static final class InputBuffer extends DecoderInput implements Comparable 
  {

    public long sequence;

    @Override
    public int compareTo(Object o) 
    {
      InputBuffer other = (InputBuffer) o;
      // End-of-stream buffers sort after every other buffer, whatever their timestamps.
      if (isEndOfStream() != other.isEndOfStream()) 
      {
        return isEndOfStream() ? 1 : -1;
      }
      long delta = timeUs - other.timeUs;
      if (delta == 0) 
      {
        delta = sequence - other.sequence;
        if (delta == 0) 
        {
          return 0;
        }
      }
      // Only the sign of the long difference is returned. For example, two buffers at time 1000
      // with sequences 3 and 5 give -1, so sequence 3 comes first.
      return delta > 0 ? 1 : -1;
    }
  }
  public abstract boolean isReady();
  public abstract void decodeInput(DecoderInput input);
  public abstract CueSet createSegment();
}
