package SubFrames;

/**
 * Stand-in for ME's window of a measurement's result.
 */
public class ResultSubFrame
{
}
