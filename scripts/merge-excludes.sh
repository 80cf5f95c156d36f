#!/usr/bin/env bash
# git merge driver for build-excludes.txt (the list only shrinks): a line that either side
# removed stays removed; a line that either side added is kept. Args: %O %A %B (base ours theirs).
base=$1 ours=$2 theirs=$3
awk -v B="$base" -v T="$theirs" '
  BEGIN { while ((getline l < B) > 0) inb[l] = 1; while ((getline l < T) > 0) { inT[l] = 1; order[++n] = l } }
  { seen[$0] = 1; if (!($0 in inb) || ($0 in inT)) print }
  END { for (i = 1; i <= n; i++) if (!(order[i] in seen) && !(order[i] in inb)) print order[i] }
' "$ours" > "$ours.tmp" && mv "$ours.tmp" "$ours"
