package ws.e2m.main.screens.fragments;

/**
 * The topics an expert meeting can be set up on: the topic chooser that starts that flow, as
 * Meeting_Topic_Fragment shows it.
 */
public class MeetingTopicFragment extends Meeting_Topic_Fragment {
}
