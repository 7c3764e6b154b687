package net.prirorix.ibee.ui.diagram.editor;

public enum MODE {
	NONE, // initial/waiting state
	SELECTION, // an element is selected
	SELECTION_MOVING_READY, // selected element eventually to be moved
	SELECTION_MOVING, // selected element is moved
	SELECTION_MARK_MULTIPLE, // multiple elements are selected during one mouse drag
	CREATE_NODE, // waiting for 1 mouse click for creation
	CREATE_NODE2, // waiting for 2 mouse click for creation
	CREATE_EDGE1, // waiting for 1 mouse click for start anchor
	CREATE_EDGE2, // waiting for 2 mouse click for end anchor
	EDGE_NODE_INSERT_READY, // adding a segment in the middle of an edge path via mouse, but not yet done
	EDGE_NODE_INSERT, // adding a segment in the middle of an edge path via mouse
	MOVE_EDGE_NODE, // node movement within edge
	MOVE_PAGE, // page movement
}
