#!/bin/sh
# Stand-in for the sorting line's controller and its cable (no device is rebuilt): socat links two
# pseudo-terminals, $1 (/tmp/ttyLINE) for the program and $2 (/tmp/ttyDEV) for whoever plays the
# controller, e.g. printf 'v1d1E' > /tmp/ttyDEV, or cat /tmp/ttyDEV to read what the program sends.
exec socat pty,raw,echo=0,link="${1:-/tmp/ttyLINE}" pty,raw,echo=0,link="${2:-/tmp/ttyDEV}"
